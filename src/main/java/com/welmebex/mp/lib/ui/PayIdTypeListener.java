/*
 * Handles a pick in PEQuickPayUI's ID-type dialog: idType becomes "0" plus the one-based position
 * (the first gives "01"), and etIdType shows the KeyUtils.getIDS label.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class PayIdTypeListener implements DialogInterface.OnClickListener {
	final PEQuickPayUI payUi;

	PayIdTypeListener(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.payUi.idType = "0" + String.valueOf(which + 1);
		this.payUi.etIdType.setText(KeyUtils.getIDS()[which]);
	}
}
