/*
 * Watches a PEQuickKCUI field: once that field holds any text, it clears nameEdit and detaches
 * nameWatcher from nameEdit, so later typing there no longer reaches nameWatcher.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class KcFieldResetWatcher implements TextWatcher {
	final PEQuickKCUI kcUi;
	private char lastChar;

	KcFieldResetWatcher(PEQuickKCUI kcui) {
		this.kcUi = kcui;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String content = s.toString();
		// Any non-empty text clears nameEdit and detaches nameWatcher from it. Emptying
		// this field leaves nameEdit untouched.
		if (content.length() > 0) {
			// Because setText(null) runs before the removal, nameWatcher still sees this clearing.
			// On later changes the removal finds no listener and does nothing.
			this.kcUi.nameEdit.setText(null);
			this.kcUi.nameEdit
					.removeTextChangedListener(this.kcUi.nameWatcher);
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
