/*
 * Card-number screen of the pay flow. It takes the order from the intent or from PayConfig,
 * prefills the card and identity fields, and on submit queries the card at the gateway, passing
 * the parsed answer to CardNoResultHandler. The UPMP button instead fetches a transaction number
 * on a bare thread and hands it to CardNoInputHandler as message 0; the plugin's answer comes back
 * in onActivityResult. The static instance lets finishInput close this screen and the
 * PEPayCZActivity host from outside.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.CardInfoParser;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.utils.StreamUtils;
import com.welmebex.mp.pay.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 输入银行卡号（及证件信息）并查询卡，按卡的服务类型进入支付界面（CardNoResultHandler）；
 * 也可以用银联手机支付插件支付。
 */
public class CardNoInputUI extends BaseUI {

    /**
     * Set in initData and cleared in releaseResources only by the same object. This way an older
     * screen being destroyed does not wipe a newer screen's reference.
     */
    private static CardNoInputUI instance;

    EditText cardNoEdit, cardTypeEdit, idNumberEdit, nameEdit, phoneEdit, addressEdit;
    TextWatcher cardNoWatcher;
    /** 证件类型代码、证件国家 */
    String cardType, country;
    /** 快捷签约协议对话框 */
    Button okButton, cancelButton;
    ImageView checkBox;
    boolean agreed;
    /** 查询后要打开的支付界面 */
    Intent intent;
    /** 银联插件的环境：00 正式 */
    String mode = "00";
    Handler handler;
    int countdown;

    private Button submitButton, upmpButton;
    private OrderDetail orderDetail;
    /** 前一页带来的卡号 */
    private String cardNo;

    /** 卡查询结果的调试日志（发布版不输出） */
    static void logCardInfo() {
    }

    /** 用户取消支付：关闭支付界面 */
    static void finishInput() {
        if (instance != null) {
            PEPayCZActivity.close(instance);
            instance.finish();
        }
    }

    @Override
    protected final void initData() {
        // The layout is set here rather than in setupContentView; it still comes before initViews
        // in BaseUI's hook order.
        setContentView(R.layout.payease_card_no_input);
        instance = this;
        handler = new CardNoInputHandler(this);
        // An order in the intent replaces the shared PayConfig.orderDetail. When it is absent, the
        // order already stored there supplies the id country, the id type and the field prefill.
        orderDetail = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
        if (orderDetail != null) {
            PayConfig.orderDetail = orderDetail;
        }
        cardNo = getIntent().getStringExtra("cardno");
        country = PayConfig.orderDetail.getIdcountry();
        cardType = PayConfig.orderDetail.getIdtype();
    }

    @Override
    protected final void initViews() {
        cardNoEdit = (EditText) findViewById(R.id.peEtCN);
        cardTypeEdit = (EditText) findViewById(R.id.peEtID);
        idNumberEdit = (EditText) findViewById(R.id.peEtIN);
        nameEdit = (EditText) findViewById(R.id.peEtCH);
        phoneEdit = (EditText) findViewById(R.id.peEtMN);
        addressEdit = (EditText) findViewById(R.id.peIdAddress);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);
        upmpButton = (Button) findViewById(R.id.peBtnUpmp);
        // A card number from the previous page is shown masked. With cardchange true the field
        // stays editable and gets CardNoTextWatcher; otherwise the field is locked.
        if (!TextUtils.isEmpty(cardNo)) {
            cardNoEdit.setText(KeyUtils.getCardNoMask(cardNo));
            if (getIntent().getBooleanExtra("cardchange", false)) {
                // 输入时清掉带来的卡号
                cardNoWatcher = new CardNoTextWatcher(this);
                cardNoEdit.addTextChangedListener(cardNoWatcher);
            } else {
                cardNoEdit.setEnabled(false);
            }
        }
        cardTypeEdit.setText(KeyUtils.getIdString(cardType));
        idNumberEdit.setText(PayConfig.orderDetail.getIdnumber());
        nameEdit.setText(PayConfig.orderDetail.getIdname());
        phoneEdit.setText(PayConfig.orderDetail.getRcvtel());
        addressEdit.setText(PayConfig.orderDetail.getIdaddress());
    }

    @Override
    protected final void setListeners() {
        cardTypeEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        upmpButton.setOnClickListener(this);
    }

    @Override
    protected final void releaseResources() {
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.cancel_pay_ask)
                .setPositiveButton(R.string.ok, new CardNoConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DismissClickListener(this)).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.peEtID) {
            new AlertDialog.Builder(this).setTitle(R.string.selece_card_type)
                    .setSingleChoiceItems(KeyUtils.getIDS(), -1, new CardTypeClickListener(this)).show();
        } else if (id == R.id.peBtnSubmit) {
            // Spaces are removed. If the text still holds a mask '*', the real cardNo from the
            // intent is queried. For example, "6222 **** 1234" queries cardNo, while a typed "6222
            // 0000 1111" queries "622200001111".
            String input = cardNoEdit.getText().toString().replaceAll(" ", "");
            String queryCardNo = input.contains("*") ? cardNo : input;
            if (TextUtils.isEmpty(queryCardNo)) {
                showToast(getString(R.string.card_no_empty));
                return;
            }
            String mid = PayConfig.orderDetail.getMid();
            String oid = PayConfig.orderDetail.getOid();
            HashMap params = new HashMap();
            params.put("v_mid", mid);
            params.put("v_oid", oid);
            params.put("v_cardno", queryCardNo);
            // v_mac is the MD5 text of mid, oid and card number joined with no separator. For
            // example, mid "M1", oid "O2" and card "62" hash "M1O262".
            params.put("v_mac", KeyUtils.getMD5Str(mid + oid + queryCardNo));
            HttpRequest request = new HttpRequest();
            request.context = context;
            request.params = params;
            request.url = PayConfig.payBaseUrl.concat(PayConfig.cardQueryPath);
            request.parser = new CardInfoParser();
            sendRequest(request, new CardNoResultHandler(this), true);
        } else if (id == R.id.peBtnUpmp) {
            // 取银联交易流水号(tn)，由 CardNoInputHandler 调起银联插件
            new Thread() {
                @Override
                public void run() {
                    // Stays empty when the connection or read fails, so the handler always gets a
                    // message, carrying an empty tn on error.
                    String tn = "";
                    try {
                        // Runs off the main thread because Android forbids network I/O there.
                        HttpURLConnection conn = (HttpURLConnection) new URL(
                                PayConfig.tnUrl).openConnection();
                        tn = StreamUtils.readString(conn.getInputStream()).trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(Message.obtain(handler, 0, tn));
                }
            }.start();
        }
    }

    /** 银联插件的支付结果：成功时到结果页查询订单 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored, and a pay_result outside the three values below does
        // nothing.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        // Matching ignores case, so "SUCCESS" also opens PEPayResultUI.
        if ("success".equalsIgnoreCase(result)) {
            startActivity(new Intent(this, PEPayResultUI.class));
        } else if ("fail".equalsIgnoreCase(result)) {
            showMessage(getString(R.string.pay_failed));
        } else if ("cancel".equalsIgnoreCase(result)) {
            showMessage(getString(R.string.pay_canceled));
        }
    }
}
