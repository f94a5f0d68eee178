/*
 * Maps an SmsSendResult for PEUpmpPayUI to at most one message. A null reply shows the server
 * error, a false valid flag shows the verify error, and a code other than "0" shows the reply's
 * own message. With code "0", subCode decides what is shown.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.pay.R;
import com.welmebex.mp.lib.domain.SmsSendResult;

final class UpmpPayCallback implements ResultCallback {
	final PEUpmpPayUI upmpUi;

	UpmpPayCallback(PEUpmpPayUI ui) {
		this.upmpUi = ui;
	}

	@Override
	public final void onResult(Object obj) {
		SmsSendResult result = (SmsSendResult) obj;
		if (result == null) {
			this.upmpUi
					.showMessage(upmpUi.getString(R.string.server_error));
		} else {
			result.toString();
			PEUpmpPayUI.logResponse();
			if (!result.valid) {
				this.upmpUi.showMessage(upmpUi
						.getString(R.string.data_verify_error));
			} else if ("0".equals(result.code)) {
				// sub code "0" means the SMS was sent; nothing to show
				if (!"0".equals(result.subCode)) {
					// subCode "1" shows sms_send_fail, and any subCode other than "0" or "1", null
					// included, shows undefined_service.
					if ("1".equals(result.subCode)) {
						this.upmpUi
								.showMessage(upmpUi.getString(R.string.sms_send_fail));
					} else {
						this.upmpUi.showMessage(upmpUi
								.getString(R.string.undefined_service));
					}
				}
			} else {
				this.upmpUi.showMessage(result.message);
			}
		}
	}
}
