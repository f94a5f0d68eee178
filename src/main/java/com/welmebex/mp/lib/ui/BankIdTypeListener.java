/*
 * Handles a pick in PEQuickBankUI's ID-type dialog: stores "0" followed by the one-based position
 * in idNo and shows the KeyUtils.getIDS label at that position in paperTypeEdit.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class BankIdTypeListener implements DialogInterface.OnClickListener {
	final PEQuickBankUI bankUi;

	BankIdTypeListener(PEQuickBankUI ui) {
		this.bankUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The first item gives "01" and the third gives "03".
		this.bankUi.idNo = (new StringBuilder("0")).append(
				(new StringBuilder(String.valueOf(which + 1))).toString())
				.toString();

		this.bankUi.paperTypeEdit.setText(KeyUtils.getIDS()[which]);
	}
}
