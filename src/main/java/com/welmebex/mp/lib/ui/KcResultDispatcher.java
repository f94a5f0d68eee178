/*
 * Routes a result by its runtime type to PEQuickKCUI. A KcSignMsg goes to handleKcSignResult and a
 * PayMessage goes to handlePayResult. Null or any other type matches neither instanceof test and
 * is dropped silently.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.KcSignMsg;
import com.welmebex.mp.lib.domain.PayMessage;

final class KcResultDispatcher implements ResultCallback {
	final PEQuickKCUI kcUi;

	KcResultDispatcher(PEQuickKCUI kcui) {
		this.kcUi = kcui;
	}

	@Override
	public final void onResult(Object obj) {
		if (obj instanceof KcSignMsg) {
			KcSignMsg result = (KcSignMsg) obj;
			this.kcUi.handleKcSignResult(result);
		} else if (obj instanceof PayMessage) {
			PayMessage data = (PayMessage) obj;
			this.kcUi.handlePayResult(data);
		}
	}
}
