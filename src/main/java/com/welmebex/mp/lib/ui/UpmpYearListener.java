/*
 * Finishes PEUpmpPayUI's expiry picker: shows month/year in cardExpiryEdit, then stores the year
 * followed by the month in cardType.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class UpmpYearListener implements DialogInterface.OnClickListener {
	final UpmpMonthListener monthListener;

	UpmpYearListener(UpmpMonthListener monthListener) {
		this.monthListener = monthListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		monthListener.upmpUi.cardExpiryEdit
				.setText((new StringBuilder(String.valueOf(monthListener.upmpUi.cardType)))
						.append("/").append(KeyUtils.getYY()[which])
						.toString());
		// Has to follow the setText above, which still needs cardType to hold the month alone.
		// Month "07" with year "29" shows "07/29" and stores "2907".
		monthListener.upmpUi.cardType = (new StringBuilder(String
				.valueOf(KeyUtils.getYY()[which])))
				.append(monthListener.upmpUi.cardType).toString();
	}
}
