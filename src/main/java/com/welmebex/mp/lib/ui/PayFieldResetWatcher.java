/*
 * Watches a PEQuickPayUI field: any non-empty text clears etName and detaches nameWatcher from it,
 * while emptying the watched field leaves etName alone.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PayFieldResetWatcher implements TextWatcher {
	final PEQuickPayUI payUi;
	private char lastChar;

	PayFieldResetWatcher(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String content = s.toString();
		if (content.length() > 0) {
			// nameWatcher still sees this clearing because the listener is removed only
			// afterwards.
			this.payUi.etName.setText(null);
			this.payUi.etName
					.removeTextChangedListener(this.payUi.nameWatcher);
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
