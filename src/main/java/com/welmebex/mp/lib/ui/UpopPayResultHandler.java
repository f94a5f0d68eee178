/*
 * Handles the card-payment reply for PEUpopPayUI. A null reply shows a server error, and a failed
 * signature shows a verification error. No status field is read here; any correctly signed reply
 * is put into an intent as "peupopPayMsg" and shown by PEPayResultUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.UpopPayResult;
import com.welmebex.mp.pay.R;

final class UpopPayResultHandler implements ResultCallback {
    final PEUpopPayUI owner;

    UpopPayResultHandler(final PEUpopPayUI owner){
        this.owner = owner;
    }
    @Override
    public final void onResult(Object res) {
        UpopPayResult upopPay = (UpopPayResult)res;
        if(upopPay == null){
            owner.showMessage( owner.getString(R.string.server_error));
            return;
        }
        upopPay.toString();
        PEUpopPayUI.debugLog();

        if(!upopPay.signValid){
        	//签名验证失败
        	owner.showMessage( owner.getString(R.string.data_verify_error));
        	return;
        }
        
        Intent intent = new Intent(owner, PEPayResultUI.class);
		intent.putExtra("peupopPayMsg", upopPay);
    	owner.startActivity(intent);
    }
}
