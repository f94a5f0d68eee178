/*
 * Watches a PEUpmpPayUI field: once its text exceeds 14 characters, it clears idNumberEdit and
 * detaches idNumberWatcher from it. At exactly 14 characters nothing happens.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class UpmpCardNumberWatcher implements TextWatcher {
	final PEUpmpPayUI upmpUi;
	private char lastChar;

	UpmpCardNumberWatcher(PEUpmpPayUI ui) {
		this.upmpUi = ui;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String content = s.toString();
		if (content.length() > 14) {
			// setText(null) runs while idNumberWatcher is still attached, so it sees this
			// clearing. Later removals find nothing to remove.
			this.upmpUi.idNumberEdit.setText(null);
			this.upmpUi.idNumberEdit
					.removeTextChangedListener(this.upmpUi.idNumberWatcher);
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
