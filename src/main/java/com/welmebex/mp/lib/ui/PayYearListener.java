/*
 * Finishes PEQuickPayUI's expiry picker: shows month/year in etExpiry, then stores the year
 * followed by the month in cardExpiry.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class PayYearListener implements DialogInterface.OnClickListener {
	final PayMonthListener monthListener;

	PayYearListener(PayMonthListener monthListener) {
		this.monthListener = monthListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		monthListener.payUi.etExpiry.setText(monthListener.payUi.cardExpiry + "/" + KeyUtils.getYY4()[which]);
		// Has to follow the setText, which needs the month alone. Month "07" with year "29" shows
		// "07/29" and stores "2907".
		monthListener.payUi.cardExpiry = KeyUtils.getYY4()[which] + monthListener.payUi.cardExpiry;
	}
}
