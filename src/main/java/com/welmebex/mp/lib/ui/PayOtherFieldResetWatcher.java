/*
 * Watches a PEQuickPayUI field: any non-empty text clears etPhone and detaches mobileWatcher from
 * it, while emptying the watched field leaves etPhone unchanged.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PayOtherFieldResetWatcher implements TextWatcher {
	final PEQuickPayUI payUi;
	private char lastChar;

	PayOtherFieldResetWatcher(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String content = s.toString();
		if (content.length() > 0) {
			// Clears before detaching, so mobileWatcher is notified of this change. On later calls
			// the removal finds nothing to remove.
			this.payUi.etPhone.setText(null);
			this.payUi.etPhone
					.removeTextChangedListener(this.payUi.mobileWatcher);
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
