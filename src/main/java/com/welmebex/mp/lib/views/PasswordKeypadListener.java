/*
 * Handles every click on the PasswordDialog keypad and writes directly to that dialog's fields.
 * Clear resets the entered buffer and the mask. OK closes the dialog, copies the buffer into the
 * password field and empties the buffer. Each digit button appends a label from the dialog's
 * keyLabels and one star to the mask shown in maskField, up to six characters.
 */
package com.welmebex.mp.lib.views;

import android.view.View;

import com.welmebex.mp.pay.R;

final class PasswordKeypadListener implements View.OnClickListener {

	/**
	 * Shared with the dialog: inputBuffer, maskText and the fields are read and replaced through
	 * this reference rather than copied.
	 */
	final PasswordDialog keypad;

	PasswordKeypadListener(PasswordDialog passwordDialog) {
		this.keypad = passwordDialog;
	}

	@Override
	public final void onClick(View view) {

		// Clear and OK are handled before the length check, so they still work once six characters
		// are entered.
		if (view.getId() == R.id.btn_clear) {
			// 清除
			keypad.inputBuffer = new StringBuffer();
			keypad.maskText = "";
		} else if (view.getId() == R.id.btn_ok) {
			// ok
			keypad.dialog.dismiss();
			keypad.passwordField.setText(keypad.inputBuffer.toString());
			keypad.inputBuffer = new StringBuffer();
		}

		// The check runs before appending, so a mask of length 5 grows to 6 and after that every
		// key is ignored; this caps input at six characters.
		if (keypad.maskText.length() <= 5) {
			if (view.getId() == R.id.et_password) {
				// 点击editText密码框
				keypad.passwordField.requestFocus();
				keypad.passwordField.setCursorVisible(true);

			} else if (view.getId() == R.id.btn_one) {
				// Each button appends the label at its position in keyLabels (index 0 for btn_one
				// through index 9 for btn_zero), so the stored characters are whatever that list
				// holds, not fixed digits.
				keypad.inputBuffer.append(keypad.keyLabels.get(0));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_two) {
				keypad.inputBuffer.append(keypad.keyLabels.get(1));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_three) {
				keypad.inputBuffer.append(keypad.keyLabels.get(2));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_four) {
				keypad.inputBuffer.append(keypad.keyLabels.get(3));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_five) {
				keypad.inputBuffer.append(keypad.keyLabels.get(4));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_six) {
				keypad.inputBuffer.append(keypad.keyLabels.get(5));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_seven) {
				keypad.inputBuffer.append(keypad.keyLabels.get(6));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_eight) {
				keypad.inputBuffer.append(keypad.keyLabels.get(7));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_night) {
				keypad.inputBuffer.append(keypad.keyLabels.get(8));
				keypad.maskText += "*";

			} else if (view.getId() == R.id.btn_zero) {
				keypad.inputBuffer.append(keypad.keyLabels.get(9));
				keypad.maskText += "*";

			}

			keypad.maskField.setText(keypad.maskText);
			// Puts the cursor after the last star, using the buffer length, which stays equal to
			// the mask length while digits are added.
			keypad.maskField.setSelection(keypad.inputBuffer.length());
		}
	}
}
