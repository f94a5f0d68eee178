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
		// A null result means no usable reply. The loading dialog closes only here and on code
		// "1".
		if (result == null) {
			this.bankUi.showMessage(bankUi.getString(R.string.server_error));
			this.dialog.cancel();
		}
		else {
			result.toString();
			PEQuickBankUI.logResponse();
			if ("1".equals(result.status)) {
				this.bankUi.showMessage(result.statusDesc);
				this.dialog.cancel();
			}
			else if ("0".equals(result.status)) {
				this.bankUi.showMessage(bankUi.getString(R.string.sms_send_success));
			}
			else {
				this.bankUi.showMessage(result.statusDesc);
			}
		}
	}
}
