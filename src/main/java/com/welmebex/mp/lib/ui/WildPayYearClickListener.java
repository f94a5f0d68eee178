/*
 * Stores the tapped year on PEWildPayUI and shows month/year in expireDateEdit, using the month
 * stored earlier by WildPayMonthClickListener, then dismisses the dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class WildPayYearClickListener implements DialogInterface.OnClickListener 
{
    final WildPayMonthClickListener owner;
    
    WildPayYearClickListener(final WildPayMonthClickListener owner){
        this.owner = owner;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.expireYear = KeyUtils.getYY()[which];
		owner.owner.expireDateEdit.setText(owner.owner.expireMonth + "/" + owner.owner.expireYear);
		dialog.dismiss();
	}

}
