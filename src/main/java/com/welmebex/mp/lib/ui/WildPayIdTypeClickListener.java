/*
 * Records the chosen ID type on PEWildPayUI. It shows the label at the tapped index of
 * KeyUtils.getIDS() and stores "0" plus index+1; for example, index 0 gives "01".
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class WildPayIdTypeClickListener implements DialogInterface.OnClickListener {
    final PEWildPayUI owner;

    WildPayIdTypeClickListener(final PEWildPayUI owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.idTypeEdit.setText(KeyUtils.getIDS()[which]);
        owner.idType = "0" + (which+1);
        dialog.dismiss();
    }
}
