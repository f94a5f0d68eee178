/*
 * Counts down 60 seconds on a TextView, updating once per second. While counting, the view is not
 * clickable and shows the remaining whole seconds in red; when the timer finishes, the view is
 * enabled again with the reload text. The caller must call start() to begin the countdown.
 */
package com.welmebex.mp.lib.views;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.welmebex.mp.pay.R;

public final class LoadingDialog extends CountDownTimer {
	private TextView textView;

	public LoadingDialog(TextView textView) {
		// 60000 ms total with a tick every 1000 ms, so about 60 updates.
		super(60000, 1000);
		this.textView = textView;
	}

	@Override
	public final void onFinish() {
		this.textView.setClickable(true);
		this.textView.setEnabled(true);
		this.textView.setTextSize(14.0F);
		this.textView.setText(R.string.click_reload);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		this.textView.setClickable(false);
		this.textView.setEnabled(false);
		// Integer division drops the fraction, so 59400 ms remaining is shown as 59.
		Spanned spanned = Html.fromHtml("<font color=\'"
				+ "red" + "\'>" + millisUntilFinished / 1000L + "</font>"
				+ "秒");
		this.textView.setText(spanned);
	}
}
