/*
 * Collects an email address and, on tap, posts it with the merchant id, order id and card number
 * from the CardInfo intent extra to the mail-send path. A v_mac digest of the same four values
 * goes along with them. MailMessageParser parses the reply and EmailSendResultHandler handles it.
 * initData inflates the layout and reads the extra, and initViews binds the field and button, so
 * initData has to run first.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.MailMessageParser;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

public class PEmpSendMail extends BaseUI {

    /** 卡信息 */
    private CardInfo cardInfo;
    private String mail;
    private EditText mailEdit;
    private Button sendButton;

    @Override
    protected final void initViews() {
        mailEdit = (EditText) findViewById(R.id.send_mail_edit);
        sendButton = (Button) findViewById(R.id.click);
    }

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_send_mail);
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");

    }

    @Override
    protected final void initOther() {

    }

    @Override
    protected final void setListeners() {
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //获取输入的邮箱
        mail = mailEdit.getText().toString().trim();
        // Only the send button is registered, so every click lands here. An address that is empty
        // after trimming shows a toast and sends nothing; no format check is made.
        if (mail.equals("")){
            Toast.makeText(getApplicationContext(), R.string.send_email, Toast.LENGTH_LONG).show();
        }else {
            HttpRequest request = new HttpRequest();
            request.context = context;
            HashMap requestParams = new HashMap();
            requestParams.put("v_mid", this.cardInfo.merchantId);
            requestParams.put("v_oid", this.cardInfo.orderId);
            requestParams.put("v_cardno", this.cardInfo.cardNo);
            requestParams.put("v_mail", this.mail);
            // The MAC input is merchantId, orderId, cardNo and mail joined in that order with no
            // separator; a null value appended enters as the text "null".
            String passDigest = new StringBuilder(String.valueOf(this.cardInfo.merchantId)).append(this.cardInfo.orderId).append(this.cardInfo.cardNo).append(this.mail).toString();
            String passMd5 = KeyUtils.getMD5Str(passDigest);
            requestParams.put("v_mac", passMd5);
            request.params = requestParams;
            request.url = PayConfig.payMailSendPath;
            request.parser = new MailMessageParser();
            sendRequest(request, new EmailSendResultHandler(this), false);
        }

    }

}
