/*
 * Second step of PEQuickKCUI's expiry picker: shows month/year in cardExpiryEdit, then stores the
 * year followed by the month in cardExpiry.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class KcYearListener implements DialogInterface.OnClickListener {
	final KcMonthListener monthListener;

	KcYearListener(KcMonthListener monthListener) {
		this.monthListener = monthListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		monthListener.kcUi.cardExpiryEdit
				.setText((new StringBuilder(String.valueOf(monthListener.kcUi.cardExpiry)))
						.append("/").append(KeyUtils.getYY4()[which])
						.toString());

		// Has to follow the setText above, which reads cardExpiry while it still holds the month
		// alone. Month "07" and year "29" show "07/29" and store "2907".
		this.monthListener.kcUi.cardExpiry = (new StringBuilder(String
				.valueOf(KeyUtils.getYY4()[which])))
				.append(this.monthListener.kcUi.cardExpiry).toString();
	}
}
