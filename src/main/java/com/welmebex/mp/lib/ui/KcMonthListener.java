/*
 * First step of PEQuickKCUI's card expiry picker: a month pick stores the KeyUtils.getMM entry in
 * cardExpiry, then opens a year dialog over KeyUtils.getYY4 handled by KcYearListener.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class KcMonthListener implements DialogInterface.OnClickListener {
	final PEQuickKCUI kcUi;

	KcMonthListener(PEQuickKCUI kcui) {
		this.kcUi = kcui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.kcUi.cardExpiry = KeyUtils.getMM()[which];
		(new AlertDialog.Builder(this.kcUi))
				.setTitle(R.string.card_allow_year)
				.setItems(KeyUtils.getYY4(), new KcYearListener(this)).show();
	}
}
