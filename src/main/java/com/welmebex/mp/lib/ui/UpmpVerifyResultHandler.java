/*
 * Handles the verify-payment reply for PEUpmpPayVerifyUI. A null reply shows a server error, a
 * status other than "0" shows the server's description, and a failed signature shows a
 * verification error. Only a reply that passes both checks is put into an intent as
 * "upmpVerifyPay" to open PEPayResultUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.UpmpVerifyResult;
import com.welmebex.mp.pay.R;

final class UpmpVerifyResultHandler implements ResultCallback {
    final PEUpmpPayVerifyUI owner;

    UpmpVerifyResultHandler(final PEUpmpPayVerifyUI owner){
        this.owner = owner;
    }

    @Override
    public final void onResult(Object res) {
        UpmpVerifyResult verifyPay = (UpmpVerifyResult)res;
        if(verifyPay == null){
            owner.showMessage(owner.getString(R.string.server_error));
            return;
        }
        
        verifyPay.toString();
        PEUpmpPayVerifyUI.debugLog();
        
        // Status is checked before the signature here, so an unsigned reply with a bad status
        // still shows its statusDesc.
        if(!"0".equals(verifyPay.status)){
        	owner.showMessage(verifyPay.statusDesc);
        	return;
        }
        
        if(!verifyPay.signValid){
        	owner.showMessage(owner.getString(R.string.data_verify_error));
        	return;
        }

        Intent intent = new Intent(owner, PEPayResultUI.class);
        intent.putExtra("upmpVerifyPay", verifyPay);
        owner.startActivity(intent);
    }

}
