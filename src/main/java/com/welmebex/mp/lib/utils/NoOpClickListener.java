/*
 * Dialog button listener that does nothing; the dialog's default dismiss-on-click still closes it.
 */
package com.welmebex.mp.lib.utils;

import android.content.DialogInterface;

/**
 * 一个空的对话框点击监听
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// NOOP
	}
}
