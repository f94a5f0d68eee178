/*
 * Handles the result of an FK card payment request. A null result is a server error, status "1"
 * shows the server's description, and a failed signature check shows a verification error. Only a
 * result that passes all three checks opens PEPayResultUI, carrying it under "visaPayReturnMsg".
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.WildPayResult;
import com.welmebex.mp.pay.R;

final class FKPayResultHandler
    implements ResultCallback
{
    final FKPayUI owner;

    FKPayResultHandler(FKPayUI fkpayui)
    {
        owner = fkpayui;
    }

    @Override
    public final void onResult(Object obj)
    {
        WildPayResult wildpayresult = (WildPayResult)obj;
        if (wildpayresult == null)
        {
            owner.showMessage(owner.getString(R.string.server_error));
            return;
        }
        wildpayresult.toString();
        FKPayUI.logPayInfo();
        if ("1".equals(wildpayresult.status))
        {
            owner.showMessage(wildpayresult.statusDesc);
            return;
        }
        // Status is checked before the signature, so a failed status message takes precedence over
        // a bad signature.
        if (!wildpayresult.signValid)
        {
            owner.showMessage(owner.getString(R.string.data_verify_error));
            return;
        }
        Intent intent = new Intent(owner, PEPayResultUI.class);
        intent.putExtra("visaPayReturnMsg", wildpayresult);
        owner.startActivity(intent);
    }
}
