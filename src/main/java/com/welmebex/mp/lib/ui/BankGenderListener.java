/*
 * Handles a pick in PEQuickBankUI's gender dialog: stores the one-based position as the sex code
 * (the first item gives "1") and shows KeyUtils.getGender's label for it in sexEdit.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class BankGenderListener implements DialogInterface.OnClickListener {
	final PEQuickBankUI bankUi;

	BankGenderListener(PEQuickBankUI ui) {
		this.bankUi = ui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.bankUi.sex = (new StringBuilder(String.valueOf(which + 1)))
				.toString();
		this.bankUi.sexEdit.setText(KeyUtils.getGender()[which]);
	}
}
