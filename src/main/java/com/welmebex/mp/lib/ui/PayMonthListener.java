/*
 * First step of PEQuickPayUI's expiry picker: a month pick stores the KeyUtils.getMM entry in
 * cardExpiry, then opens a year dialog over KeyUtils.getYY4 that PayYearListener answers.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class PayMonthListener implements DialogInterface.OnClickListener {
	final PEQuickPayUI payUi;

	PayMonthListener(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cardExpiry holds only the month until PayYearListener prepends the year.
		this.payUi.cardExpiry = KeyUtils.getMM()[which];
		(new AlertDialog.Builder(this.payUi))
				.setTitle(payUi.getString(R.string.card_allow_year))
				.setItems(KeyUtils.getYY4(), new PayYearListener(this)).show();
	}
}
