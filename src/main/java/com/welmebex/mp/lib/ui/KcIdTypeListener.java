/*
 * Handles a pick in PEQuickKCUI's ID-type dialog: stores "0" plus the one-based position in idType
 * (the first item gives "01") and shows the KeyUtils.getIDS label in idEdit.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

final class KcIdTypeListener implements DialogInterface.OnClickListener {
	final PEQuickKCUI kcUi;

	KcIdTypeListener(PEQuickKCUI kcui) {
		this.kcUi = kcui;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.kcUi.idType = (new StringBuilder("0")).append(
				(new StringBuilder(String.valueOf(which + 1))).toString())
				.toString();

		this.kcUi.idEdit.setText(KeyUtils.getIDS()[which]);
	}
}
