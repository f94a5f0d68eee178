/*
 * Shows one message for the SMS-send reply on PEUpmpPayVerifyUI. A code other than "0" shows the
 * server's message. With code "0", subCode "0" shows an empty message, "1" shows a send-failure
 * note, and any other value shows an undefined-service note. No signature check is made.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.SmsSendResult;
import com.welmebex.mp.pay.R;

final class VerifySmsResultHandler implements ResultCallback {
    final PEUpmpPayVerifyUI owner;
    VerifySmsResultHandler(final PEUpmpPayVerifyUI owner){
        this.owner = owner;
    }

    @Override
    public final void onResult(Object res) {
        SmsSendResult smsSend = (SmsSendResult)res;
        if(smsSend == null){
            owner.showMessage( owner.getString(R.string.server_error));
            return;
        }
        smsSend.toString();
        PEUpmpPayVerifyUI.debugLog();

        if(!"0".equals(smsSend.code)){
        	owner.showMessage(smsSend.message);
        }else{
        	if("0".equals(smsSend.subCode)){
        		owner.showMessage("");
        	}else if("1".equals(smsSend.subCode)){
        		owner.showMessage( owner.getString(R.string.sms_send_fail));
        	}else{
        		owner.showMessage( owner.getString(R.string.undefined_service));
        	}
        }
    }

}
