/*
 * Handles a pick in a PEUpmpPayUI list: shows items[which] in idTypeEdit, stores "0" plus the
 * one-based position in idType (the first gives "01") and dismisses the dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

final class UpmpBankListener implements DialogInterface.OnClickListener {
	final PEUpmpPayUI upmpUi;
	private final String[] items;

	UpmpBankListener(PEUpmpPayUI ui, String[] items) {
		this.upmpUi = ui;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// items must be in the same order as the list the dialog shows, or the text and the code
		// will not match.
		this.upmpUi.idTypeEdit.setText(this.items[which]);
		this.upmpUi.idType = "0" + String.valueOf(which + 1);
		dialog.dismiss();
	}
}
