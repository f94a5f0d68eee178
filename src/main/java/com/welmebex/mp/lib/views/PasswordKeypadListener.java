package com.welmebex.mp.lib.views;

import android.view.View;

import com.welmebex.mp.pay.R;

final class PasswordKeypadListener implements View.OnClickListener {

	final PasswordDialog keypad;

	private PasswordKeypadListener(PasswordDialog passwordDialog) {
		this.keypad = passwordDialog;
	}

	PasswordKeypadListener(PasswordDialog passwordDialog, byte unused) {
		this(passwordDialog);
	}

	@Override
	public final void onClick(View view) {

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

		if (keypad.maskText.length() <= 5) {
			if (view.getId() == R.id.et_password) {
				// 点击editText密码框
				keypad.passwordField.requestFocus();
				keypad.passwordField.setCursorVisible(true);

			} else if (view.getId() == R.id.btn_one) {
				keypad.inputBuffer.append(keypad.keyLabels.get(0));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_two) {
				keypad.inputBuffer.append(keypad.keyLabels.get(1));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_three) {
				keypad.inputBuffer.append(keypad.keyLabels.get(2));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_four) {
				keypad.inputBuffer.append(keypad.keyLabels.get(3));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_five) {
				keypad.inputBuffer.append(keypad.keyLabels.get(4));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_six) {
				keypad.inputBuffer.append(keypad.keyLabels.get(5));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_seven) {
				keypad.inputBuffer.append(keypad.keyLabels.get(6));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_eight) {
				keypad.inputBuffer.append(keypad.keyLabels.get(7));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_night) {
				keypad.inputBuffer.append(keypad.keyLabels.get(8));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			} else if (view.getId() == R.id.btn_zero) {
				keypad.inputBuffer.append(keypad.keyLabels.get(9));
				String text = keypad.maskText;
				keypad.maskText = new StringBuilder(String.valueOf(text))
						.append("*").toString();

			}

			keypad.maskField.setText(keypad.maskText);
			keypad.maskField.setSelection(keypad.inputBuffer.length());
		}
	}
}
