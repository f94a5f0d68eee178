/*
 * First step of PEUpmpPayUI's expiry picker: a month pick stores the KeyUtils.getMM entry in
 * cardType and opens a year dialog over KeyUtils.getYY answered by UpmpYearListener.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

final class UpmpMonthListener implements DialogInterface.OnClickListener {
	final PEUpmpPayUI upmpUi;

	UpmpMonthListener(PEUpmpPayUI ui) {
		this.upmpUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cardType holds only the month until UpmpYearListener prepends the year.
		this.upmpUi.cardType = KeyUtils.getMM()[which];
		(new AlertDialog.Builder(this.upmpUi))
				.setTitle(upmpUi.getString(R.string.card_allow_year))
				.setItems(KeyUtils.getYY(), new UpmpYearListener(this)).show();
	}
}
