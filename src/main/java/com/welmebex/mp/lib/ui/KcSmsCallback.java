/*
 * Turns an SMS-send reply for PEQuickKCUI into one on-screen message. The checks run in order:
 * null reply, then a failed signResult, then a status other than "0". Only after those does
 * sendStatus decide, where "0" shows sms_send_successed and any other value shows sms_send_failed.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.pay.R;
import com.welmebex.mp.lib.domain.SendMessage;

final class KcSmsCallback implements ResultCallback {
	final PEQuickKCUI kcUi;

	KcSmsCallback(PEQuickKCUI kcui) {
		this.kcUi = kcui;
	}

	@Override
	public final void onResult(Object obj) {
		SendMessage result = (SendMessage) obj;
		if (result == null) {
			this.kcUi.showMessage(kcUi.getString(R.string.server_error));
		} else {
			result.toString();
			PEQuickKCUI.logResponse();
			if (!result.signResult) {
				this.kcUi.showMessage(kcUi
						.getString(R.string.data_verify_error));
			} else if (!"0".equals(result.status)) {
				this.kcUi.showMessage(kcUi
						.getString(R.string.data_handle_error));
			} else if ("0".equalsIgnoreCase(result.status)
					&& "0".equalsIgnoreCase(result.sendStatus)) {
				// Reached only when status is already "0", so the equalsIgnoreCase test on
				// sendStatus alone picks this branch.
				this.kcUi.showMessage(kcUi.getString(R.string.sms_send_successed));
			} else {
				this.kcUi.showMessage(kcUi.getString(R.string.sms_send_failed));
			}
		}
	}
}
