/*
 * First step of the card expiry picker for PEQuickBankUI: a month pick stores the KeyUtils.getMM
 * entry, then opens a year dialog over KeyUtils.getYY4 whose BankYearListener completes the value.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class BankMonthListener implements DialogInterface.OnClickListener {
	final PEQuickBankUI bankUi;

	BankMonthListener(PEQuickBankUI ui) {
		this.bankUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Until BankYearListener runs, cardExpiry holds only the month.
		this.bankUi.cardExpiry = KeyUtils.getMM()[which];
		(new AlertDialog.Builder(this.bankUi))
				.setTitle(R.string.card_allow_year)
				.setItems(KeyUtils.getYY4(), new BankYearListener(this)).show();
	}
}
