/*
 * Stores the tapped month from KeyUtils.getMM() in cardExpire and opens a plain year list handled
 * by VerifyYearClickListener. The month dialog is not dismissed here, and setItems lists close
 * when an item is tapped.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class VerifyMonthClickListener implements DialogInterface.OnClickListener 
{
    final PEUpmpPayVerifyUI owner;
    
    VerifyMonthClickListener(final PEUpmpPayVerifyUI owner){
        this.owner = owner;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.cardExpire = KeyUtils.getMM()[which];
		AlertDialog.Builder yearSelect=new AlertDialog.Builder(owner);
		yearSelect.setTitle( owner.getString(R.string.card_allow_year));
		yearSelect.setItems(KeyUtils.getYY(), new VerifyYearClickListener(this));
		yearSelect.show();
	}

}
