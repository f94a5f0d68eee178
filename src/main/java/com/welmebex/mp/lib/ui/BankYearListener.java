/*
 * Second step of the bank card expiry picker: shows month/year in cardExpiryEdit and rewrites
 * cardExpiry as the year followed by the month.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class BankYearListener implements DialogInterface.OnClickListener {
	final BankMonthListener monthListener;

	BankYearListener(BankMonthListener monthListener) {
		this.monthListener = monthListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.monthListener.bankUi.cardExpiryEdit
				.setText((new StringBuilder(String.valueOf(this.monthListener.bankUi.cardExpiry)))
						.append("/").append(KeyUtils.getYY4()[which])
						.toString());

		// Must come after the setText above, which still needs cardExpiry to hold the month alone.
		// For example, month "07" and year "29" display "07/29" and store "2907".
		monthListener.bankUi.cardExpiry = (new StringBuilder(String
				.valueOf(KeyUtils.getYY4()[which])))
				.append(this.monthListener.bankUi.cardExpiry).toString();
	}
}
