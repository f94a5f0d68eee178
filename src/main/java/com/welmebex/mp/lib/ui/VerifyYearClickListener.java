/*
 * Completes the expiry picker. It first shows month/year in expireInput while cardExpire still
 * holds the month, then rewrites cardExpire as the year followed by the month; for month M and
 * year Y, the field shows "M/Y" and "YM" is stored.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class VerifyYearClickListener implements DialogInterface.OnClickListener 
{
    final VerifyMonthClickListener owner;
    
    VerifyYearClickListener(final VerifyMonthClickListener owner){
        this.owner = owner;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.expireInput.setText(owner.owner.cardExpire + "/" + KeyUtils.getYY()[which]);
		owner.owner.cardExpire = KeyUtils.getYY()[which] + owner.owner.cardExpire;
	}

}
