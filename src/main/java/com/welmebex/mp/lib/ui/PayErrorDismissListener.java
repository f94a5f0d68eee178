/*
 * OK button of the network error dialog that CardNoInputHandler shows for an empty transaction
 * number; a tap only dismisses that dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

final class PayErrorDismissListener implements DialogInterface.OnClickListener {
    final CardNoInputHandler owner;

    PayErrorDismissListener(final CardNoInputHandler owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
