/*
 * Handles the payment reply for PEWildPayUI. A null reply shows a server error, status "1" shows
 * the server's description, and a failed signature shows a verification error. Otherwise the reply
 * goes as "visaPayReturnMsg" to PEPayResultUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.WildPayResult;
import com.welmebex.mp.pay.R;

final class WildPayResultHandler implements ResultCallback {
    final PEWildPayUI owner;

    WildPayResultHandler(final PEWildPayUI owner){
        this.owner = owner;
    }

    @Override
    public final void onResult(Object res) {
        WildPayResult visaPayMsg = (WildPayResult)res;
        if(visaPayMsg == null){
            owner.showMessage( owner.getString(R.string.server_error));
            return;
        }
        visaPayMsg.toString();
        PEWildPayUI.debugLog();

        // Only status "1" is rejected here; any other status, including null, moves on to the
        // signature check.
        if("1".equals(visaPayMsg.status)){
        	//状态验证失败
        	owner.showMessage(visaPayMsg.statusDesc);
            return;
        }
        if(!visaPayMsg.signValid){
        	//签名验证失败
        	owner.showMessage( owner.getString(R.string.data_verify_error));
        	return;
        }

        Intent intent = new Intent(owner, PEPayResultUI.class);
        intent.putExtra("visaPayReturnMsg", visaPayMsg);
        owner.startActivity(intent);
    }

}
