/*
 * Dialog button handler used as the cancel choice of the plugin prompt that CardNoInputHandler
 * builds; a tap only dismisses that dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final CardNoInputHandler owner;

    CancelDialogClickListener(final CardNoInputHandler owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
