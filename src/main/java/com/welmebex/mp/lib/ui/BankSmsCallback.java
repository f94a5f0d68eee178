package com.welmebex.mp.lib.ui;

import com.welmebex.mp.pay.R;
import com.welmebex.mp.lib.domain.KcSignMsg;
import com.welmebex.mp.lib.views.LoadingDialog;

/**
 * Reacts to the bank form's SMS send result.
 */
final class BankSmsCallback implements ResultCallback {
	private final LoadingDialog dialog;
	final PEQuickBankUI bankUi;

	BankSmsCallback(PEQuickBankUI ui, LoadingDialog dialog) {
		this.bankUi = ui;
		this.dialog = dialog;
	}

	@Override
	public final void onResult(Object obj) {
		KcSignMsg result = (KcSignMsg) obj;
		// A null result means no usable reply. Only code "0" (sent) keeps the button's countdown;
		// every failure stops it and gives the button back.
		if (result == null) {
			this.bankUi.showMessage(bankUi.getString(R.string.server_error));
			this.dialog.cancel();
			this.dialog.onFinish();
		}
		else {
			result.toString();
			PEQuickBankUI.logResponse();
			if ("1".equals(result.status)) {
				this.bankUi.showMessage(result.statusDesc);
				this.dialog.cancel();
				this.dialog.onFinish();
			}
			else if ("0".equals(result.status)) {
				this.bankUi.showMessage(bankUi.getString(R.string.sms_send_success));
			}
			else {
				this.bankUi.showMessage(result.statusDesc);
				this.dialog.cancel();
				this.dialog.onFinish();
			}
		}
	}
}
