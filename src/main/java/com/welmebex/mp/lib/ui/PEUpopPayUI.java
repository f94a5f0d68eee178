/*
 * Drives a two-step card payment: first request an SMS code for a phone number, then submit that
 * code with the card details. initData must run before initViews, which masks the card number from
 * cardInfo. Both steps post to the same pay path with an MD5 MAC. A successful submit opens
 * PEPayResultUI with the response and closes this screen.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.UpopPayResponse;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

public class PEUpopPayUI extends BaseUI {
    private EditText cardNoInput, phoneInput, nameInput, smsInput;
    private Button getSmsButton, submitButton;
    /**
     * Stays null until a send is tried with a non-empty phone; submit refuses to run while it is
     * null.
     */
    private String phone;
    private CardInfo cardInfo;

    @Override
    protected final void initViews() {
        cardNoInput = (EditText) findViewById(R.id.peEtCN);
        phoneInput = (EditText) findViewById(R.id.peEtMN);
        nameInput = (EditText) findViewById(R.id.peEtCH);
        smsInput = (EditText) findViewById(R.id.peEtMP);
        getSmsButton = (Button) findViewById(R.id.peBtnMP);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);
        // Depends on initData having loaded cardInfo.
        cardNoInput.setText(KeyUtils.getCardNoMask(cardInfo.cardNo));
    }

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_ui_mp_upop_pay);
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
    }

    @Override
    protected final void loadData() {

    }

    @Override
    protected final void initListeners() {
        getSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.peBtnMP) {
            boolean phoneCorrect = false;

            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                showToast("请输入手机号!");
            } else {
                phoneCorrect = true;
                // The phone is stored before the request is sent, so even a failed send unlocks
                // submit; later edits to the input take effect only at the next send.
                phone = phoneInput.getText().toString().trim();
            }
            if (phoneCorrect) {
                final HttpRequest httpRequest = new HttpRequest();
                httpRequest.context = context;
                HashMap map = new HashMap();
                map.put("v_mid", cardInfo.merchantId);
                map.put("v_oid", cardInfo.orderId);
                map.put("v_phone", phone);
                // The MAC is MD5 over merchant id, order id and phone concatenated.
                map.put("v_mac", KeyUtils.getMD5Str(cardInfo.merchantId + cardInfo.orderId + phone));
                httpRequest.params = map;
                // The send and the submit post to the same upopPayPath; the submit also adds card
                // number, enc type, holder and SMS code.
                httpRequest.url=PayConfig.backupPayBaseUrl.concat(PayConfig.upopPayPath);
                httpRequest.response = new UpopPayResponse();
                sendRequest(httpRequest, new HttpRequest.Callback() {
                    @Override
                    public void onFail(String code, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onCancel(String desc) {

                    }

                    @Override
                    public void onSuccess(String desc, Object object) {
                        showToast(desc);
                    }
                }, false);
            }
        } else if (v.getId() == R.id.peBtnSubmit) {
            String smsCode = smsInput.getText().toString().trim();
            // Checks a send was attempted first, then that a code was entered.
            if (phone == null) {
                showToast(getString(R.string.send_sms_first));
            } else if (TextUtils.isEmpty(smsCode)) {
                showToast(getString(R.string.import_sms_code));
            } else {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.context = context;
                HashMap map = new HashMap();
                map.put("v_mid", cardInfo.merchantId);
                map.put("v_oid", cardInfo.orderId);
                map.put("v_cardno", cardInfo.cardNo);
                map.put("v_enctype", cardInfo.encType);
                // Sends the phone stored at send time, not the current input; the holder name is
                // not checked for emptiness.
                map.put("v_phone", phone);
                map.put("v_card_holder", nameInput.getText().toString().trim());
                map.put("v_smscode", smsCode);
                // The MAC joins merchant id, order id, card number, enc type and SMS code with no
                // separator; for example "M1", "O1", "C", "E" and "123" hash "M1O1CE123".
                map.put("v_mac", KeyUtils.getMD5Str(new StringBuilder(String.valueOf(cardInfo.merchantId))
                        .append(cardInfo.orderId).append(cardInfo.cardNo).append(cardInfo.encType).append(smsCode).toString()));
                httpRequest.params = map;
                httpRequest.url=PayConfig.backupPayBaseUrl.concat(PayConfig.upopPayPath);
                httpRequest.response = new UpopPayResponse();
                sendRequest(httpRequest, new HttpRequest.Callback() {
                    @Override
                    public void onFail(String code, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onCancel(String desc) {

                    }

                    @Override
                    public void onSuccess(String desc, Object object) {
                        // The typed response goes to the result screen under "peupopPayMsg", and
                        // finish closes this screen.
                        startActivity(new Intent(PEUpopPayUI.this, PEPayResultUI.class).putExtra("peupopPayMsg", (UpopPayResponse) object));
                        finish();
                    }
                }, false);
            }
        }
    }

}
