/*
 * Handles a pick in PEQuickKCUI's gender dialog: stores the one-based position as the sex code
 * (the first item gives "1") and shows KeyUtils.getGender's label in sexEdit.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class KcGenderListener implements DialogInterface.OnClickListener {
	final PEQuickKCUI kcUi;

	KcGenderListener(PEQuickKCUI kcui) {
		this.kcUi = kcui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.kcUi.sex = (new StringBuilder(String.valueOf(which + 1)))
				.toString();

		this.kcUi.sexEdit.setText(KeyUtils.getGender()[which]);
	}
}
