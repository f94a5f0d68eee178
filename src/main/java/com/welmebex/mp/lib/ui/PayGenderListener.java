/*
 * Handles a pick in PEQuickPayUI's gender dialog: stores the one-based position as sex (the first
 * item gives "1") and shows KeyUtils.getGender's label in etGender.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class PayGenderListener implements DialogInterface.OnClickListener {
	final PEQuickPayUI payUi;

	PayGenderListener(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.payUi.sex = (new StringBuilder(String.valueOf(which + 1)))
				.toString();
		this.payUi.etGender.setText(KeyUtils.getGender()[which]);
	}
}
