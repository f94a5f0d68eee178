/*
 * Builds a keypad dialog from a layout in its constructor and shows it at once. A single
 * PasswordKeypadListener, given this instance, is attached to the mask field, the ten digit keys,
 * clear and OK. The package-private fields hold the state that the listener can reach through that
 * instance.
 */
package com.welmebex.mp.lib.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welmebex.mp.pay.R;

import java.util.Arrays;
import java.util.List;

/**
 * 六位数字密码键盘：输入以 * 显示，按确定后把数字填入目标输入框
 */
public final class PasswordDialog {
	/**
	 * Order matters: the button at index i is labelled with keyLabels entry i, so both lists must
	 * keep the same length and order.
	 */
	private static final int[] KEY_IDS = { R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
			R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_night, R.id.btn_zero };

	/** 目标输入框 */
	final EditText passwordField;
	/** 键盘上显示 * 的输入框 */
	final EditText maskField;
	/** 各数字键的数字，与 KEY_IDS 一一对应 */
	final List<String> keyLabels = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");
	final Dialog dialog;
	StringBuffer inputBuffer = new StringBuffer();
	String maskText = "";

	public PasswordDialog(Context context, EditText target, String title) {
		this.passwordField = target;
		dialog = new Dialog(context);
		dialog.setTitle(title);
		dialog.setContentView(R.layout.payease_password_keypad);
		// One listener serves every button, so it has to tell the keys apart by the clicked view.
		View.OnClickListener listener = new PasswordKeypadListener(this);
		maskField = (EditText) dialog.findViewById(R.id.et_password);
		maskField.setOnClickListener(listener);
		for (int i = 0; i < KEY_IDS.length; i++) {
			Button key = (Button) dialog.findViewById(KEY_IDS[i]);
			key.setText(keyLabels.get(i));
			key.setOnClickListener(listener);
		}
		dialog.findViewById(R.id.btn_clear).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_ok).setOnClickListener(listener);
		// Showing from the constructor means that creating the object is enough to display the
		// keypad.
		dialog.show();
	}
}
