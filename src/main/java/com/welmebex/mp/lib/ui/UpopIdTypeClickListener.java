/*
 * Records the chosen ID type. It shows the label at the tapped index of KeyUtils.getIDS() and
 * stores a code of "0" plus index+1; for example, index 0 gives "01" and index 2 gives "03".
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class UpopIdTypeClickListener implements DialogInterface.OnClickListener {
    final PEUpopInfoUI owner;

    UpopIdTypeClickListener(final PEUpopInfoUI owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.idTypeInput.setText(KeyUtils.getIDS()[which]);
        owner.idType = "0" + (which+1);
        dialog.dismiss();
    }

}
