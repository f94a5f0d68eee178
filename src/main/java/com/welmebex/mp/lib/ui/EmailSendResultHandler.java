/*
 * Turns the server's reply to a send-mail request into one message on the PEmpSendMail owner. The
 * checks run in order: null reply, failed signature, a status other than "0", then sendStatus "0"
 * (sent), "1" (failed) or any other value.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.EmailSendResult;
import com.welmebex.mp.pay.R;

final class EmailSendResultHandler implements ResultCallback {
    final PEmpSendMail owner;

    EmailSendResultHandler(final PEmpSendMail owner){
        this.owner = owner;
    }

    @Override
    public final void onResult(Object object) {
        EmailSendResult emailMsg = (EmailSendResult)object;
        if(emailMsg == null){
            owner.showMessage(owner.getString(R.string.server_error));
            return;
        }

        if(!emailMsg.signResult){
        	//签名验证失败
        	owner.showMessage( owner.getString(R.string.data_verify_error));
        	return;
        }

        if(!"0".equals(emailMsg.status)){
        	owner.showMessage(emailMsg.statusDesc);
        }
        else if("0".equals(emailMsg.sendStatus)){
        	owner.showMessage( owner.getString(R.string.sendyemail));
        }else if("1".equals(emailMsg.sendStatus)){
        	owner.showMessage(owner.getString(R.string.email_send_fail));
        }else{
        	owner.showMessage(owner.getString(R.string.undefined_service));
        }

        // This is reached only after a status or sendStatus message. The null and
        // signature-failure paths return before it.
        PEmpSendMail.afterSend();
    }

}
