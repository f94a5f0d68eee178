/*
 * Watches a PEQuickPayUI field: once its text is longer than 10 characters, it clears etIdNumber
 * and detaches idNumberWatcher from it. At exactly 10 characters nothing happens.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PayCardNumberWatcher implements TextWatcher {
	final PEQuickPayUI payUi;
	private char lastChar;

	PayCardNumberWatcher(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String content = s.toString();
		if (content.length() > 10) {
			// Runs before the removal, so idNumberWatcher still receives this clearing. After the
			// first time, the removal finds no listener and has no effect.
			this.payUi.etIdNumber.setText(null);
			this.payUi.etIdNumber
					.removeTextChangedListener(this.payUi.idNumberWatcher);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (s.length() > 0) {
			this.lastChar = s.charAt(s.length() - 1);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
