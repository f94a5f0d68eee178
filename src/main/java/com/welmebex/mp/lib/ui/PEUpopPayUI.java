package com.welmebex.mp.lib.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.UpopPayResponse;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

public class PEUpopPayUI extends BaseUI {
    private EditText cardNoInput, phoneInput, nameInput, smsInput;
    private Button getSmsButton, submitButton;
    private String phone;

    @Override
    protected final void initViews() {
        cardNoInput = (EditText) findViewById(R.id.peEtCN);
        phoneInput = (EditText) findViewById(R.id.peEtMN);
        nameInput = (EditText) findViewById(R.id.peEtCH);
        smsInput = (EditText) findViewById(R.id.peEtMP);
        getSmsButton = (Button) findViewById(R.id.peBtnMP);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);
    }

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_ui_mp_upop_pay);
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
                phone = phoneInput.getText().toString().trim();
            }
            if (phoneCorrect) {
                final HttpRequest httpRequest = new HttpRequest();
                httpRequest.context = context;
                httpRequest.params = null;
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
                    }
                }, false);
            }
        } else if (v.getId() == R.id.peBtnSubmit) {
        }
    }

}
