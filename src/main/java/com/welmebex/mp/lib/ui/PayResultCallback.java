/*
 * Handles a payment reply for PEQuickPayUI. A null reply shows the server error, and a status
 * other than "0" (compared ignoring case) shows the reply's statusDesc. A reply with a good status
 * but a failed signResult shows the verify error. Only a reply passing both checks opens
 * PEPayResultUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.pay.R;
import com.welmebex.mp.lib.domain.PayMessage;

final class PayResultCallback implements ResultCallback {
	final PEQuickPayUI payUi;

	PayResultCallback(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	@Override
	public final void onResult(Object obj) {
		PayMessage result = (PayMessage) obj;
		if (result == null) {
			this.payUi.showMessage(payUi
					.getString(R.string.server_error));
		} else {
			result.toString();
			PEQuickPayUI.logResponse();
			if (!"0".equalsIgnoreCase(result.status)) {
				this.payUi.showMessage(result.statusDesc);
				return;
			} else if (!result.signResult) {
				this.payUi
						.showMessage(payUi
								.getString(R.string.data_verify_error));
				return;
			} else {
				Intent intent = new Intent(this.payUi,
						PEPayResultUI.class);
				// For this putExtra overload to compile, PayMessage must be Serializable or
				// Parcelable, and PEPayResultUI reads the message under this key.
				intent.putExtra("peQuickPayMsg", result);
				this.payUi.startActivity(intent);
			}
		}
	}
}
