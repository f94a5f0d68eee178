/*
 * Turns an SMS-send reply for PEQuickPayUI into one on-screen message. The checks run in this
 * order: null, a failed signResult, a status other than "0", then sendStatus. A sendStatus of "0"
 * shows sms_send_successed and any other value shows sms_send_failed.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.pay.R;
import com.welmebex.mp.lib.domain.SendMessage;
import com.welmebex.mp.lib.views.LoadingDialog;

final class PaySmsCallback implements ResultCallback {
	private final LoadingDialog dialog;
	final PEQuickPayUI payUi;

	PaySmsCallback(PEQuickPayUI ui, LoadingDialog dialog) {
		this.payUi = ui;
		this.dialog = dialog;
	}

	@Override
	public final void onResult(Object obj) {
		SendMessage result = (SendMessage) obj;
		if (result == null) {
			this.payUi
					.showMessage(payUi.getString(R.string.server_error));
			// Only the null reply cancels the LoadingDialog; every other outcome leaves it as it
			// is.
			this.dialog.cancel();
		} else {
			result.toString();
			PEQuickPayUI.logResponse();
			result.toString();
			// By the time sendStatus is tested, status is already known to be "0".
			if (!result.signResult)
				this.payUi.showMessage(payUi
						.getString(R.string.data_verify_error));
			else if (!"0".equals(result.status))
				this.payUi.showMessage(payUi
						.getString(R.string.data_handle_error));
			else if ("0".equalsIgnoreCase(result.status)
					&& "0".equalsIgnoreCase(result.sendStatus))
				this.payUi.showMessage(payUi
						.getString(R.string.sms_send_successed));
			else
				this.payUi.showMessage(payUi
						.getString(R.string.sms_send_failed));
		}
	}
}
