/*
 * Dispatches a quick-bank request result by runtime type: KcSignMsg goes to the owner's sign
 * handler, PayMessage to its pay handler, and anything else, including null, is ignored.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.KcSignMsg;
import com.welmebex.mp.lib.domain.PayMessage;

final class QuickBankCallback
    implements ResultCallback
{
    final PEQuickBankUI owner;

    QuickBankCallback(PEQuickBankUI pequickbankui)
    {
        owner = pequickbankui;
    }

    @Override
    public final void onResult(Object obj)
    {
        if (obj instanceof KcSignMsg)
        {
            owner.handleKcSignResult((KcSignMsg) obj);
            return;
        }
        if (obj instanceof PayMessage)
        {
            owner.handlePayResult((PayMessage) obj);
        }
    }
}
