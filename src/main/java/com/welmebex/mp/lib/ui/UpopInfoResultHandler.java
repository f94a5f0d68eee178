/*
 * Routes the card-info reply for PEUpopInfoUI. After the null and signature checks, a status other
 * than "0" shows the server's description. With status "0", serviceType "1" opens PEUpopPayUI, "3"
 * shows the reply's message, and any other value shows an undefined-service note.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.UpopInfoResult;
import com.welmebex.mp.pay.R;

final class UpopInfoResultHandler implements ResultCallback {
    final PEUpopInfoUI owner;

    UpopInfoResultHandler(final PEUpopInfoUI owner){
        this.owner = owner;
    }
    @Override
    public final void onResult(Object res) 
    {
        UpopInfoResult upopInfo = (UpopInfoResult)res;
        if(upopInfo == null){
            owner.showMessage( owner.getString(R.string.server_error));
            return;
        }
        upopInfo.toString();
        PEUpopInfoUI.debugLog();

        // The signature is checked before the status, so a reply with a bad signature never shows
        // its statusDesc.
        if(!upopInfo.signValid){
        	//签名验证失败
        	owner.showMessage( owner.getString(R.string.data_verify_error));
        	return;
        }

        if(!"0".equals(upopInfo.status)){
        	owner.showMessage(upopInfo.statusDesc);
        }else if("1".equals(upopInfo.serviceType)){
        	//支持upop支付
            Intent intent = new Intent(owner, PEUpopPayUI.class);
        	owner.startActivity(intent);
        }else if("3".equals(upopInfo.serviceType)){
        	owner.showMessage(upopInfo.message);
        }else{
        	owner.showMessage( owner.getString(R.string.undefined_service));
        }
    }

}
