/*
 * Records the chosen ID type on PEUpmpPayVerifyUI. It shows the label at the tapped index of
 * KeyUtils.getIDS() and stores "0" plus index+1, so index 1 gives "02".
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class VerifyIdTypeClickListener implements DialogInterface.OnClickListener {
    final PEUpmpPayVerifyUI owner;

    VerifyIdTypeClickListener(final PEUpmpPayVerifyUI owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.idTypeInput.setText(KeyUtils.getIDS()[which]);
        owner.idType = "0" + (which+1);
        dialog.dismiss();
    }

}
