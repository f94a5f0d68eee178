/*
 * Payment result screen. initViews fills the amount and order id from PayConfig.orderDetail, and
 * initOther posts PayResultRefresher to the root view. queryOrderStatus asks the gateway through
 * orderAckPath, with OrderDetailParser and OrderDetailCallback. payStatus is the value closeResult
 * sends to PayEasePay.payHandler before closing the host and this screen; back and the OK button
 * both end there.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.OrderDetailParser;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

/**
 * 支付结果：向网关查询订单的支付状态并显示，关闭时把状态（1 失败，2 成功，5 已提交）交给 payHandler
 */
public class PEPayResultUI extends BaseUI {

    /** 支付状态，查到结果前为 5（已提交） */
    int payStatus = 5;
    ImageView statusIcon;
    TextView statusText, amountView, orderIdView, unknownHint;
    View rootView;
    /** 关闭前的倒计时（PayResultCountdown） */
    int countdown;
    Dialog countdownDialog;
    TextView countdownView;

    private Button doneButton;

    /** 向网关查询订单状态，结果由 OrderDetailCallback 显示 */
    static void queryOrderStatus(PEPayResultUI ui) {
        String mid = PayConfig.orderDetail.getMid();
        String oid = PayConfig.orderDetail.getOid();
        HashMap params = new HashMap();
        params.put("v_mid", mid);
        params.put("v_oid", oid);
        // v_mac is the MD5 text of mid followed by oid. For example, mid "M1" and oid "O2" hash
        // "M1O2".
        params.put("v_mac", KeyUtils.getMD5Str(mid + oid));
        HttpRequest request = new HttpRequest();
        request.context = ui;
        request.params = params;
        request.url = PayConfig.payBaseUrl.concat(PayConfig.orderAckPath);
        request.parser = new OrderDetailParser();
        ui.sendRequest(request, new OrderDetailCallback(ui), true);
    }

    final void showResultMessage(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(msg)
                .setPositiveButton(R.string.ok, new PayResultDialogListener(this)).show();
    }

    /** 把支付状态交给商户，关闭支付界面 */
    final void closeResult() {
        // Sent before anything closes. If no query result has changed it, the value sent is still
        // 5.
        PayEasePay.payHandler.sendEmptyMessage(payStatus);
        PEPayCZActivity.close(this);
        // Ends this screen directly, even when no host is alive and close() therefore starts
        // nothing.
        finish();
    }

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_pay_result);
    }

    @Override
    protected final void initViews() {
        rootView = findViewById(R.id.peLyResult);
        statusIcon = (ImageView) findViewById(R.id.peIvStatus);
        statusText = (TextView) findViewById(R.id.peTvStatus);
        amountView = (TextView) findViewById(R.id.peTvAmount);
        orderIdView = (TextView) findViewById(R.id.peTvOrderId);
        unknownHint = (TextView) findViewById(R.id.peTvUnknownHint);
        doneButton = (Button) findViewById(R.id.peBtnOk);
        amountView.setText(PayConfig.orderDetail.getAmount());
        orderIdView.setText(PayConfig.orderDetail.getOid());
    }

    @Override
    protected final void setListeners() {
        doneButton.setOnClickListener(this);
    }

    @Override
    protected final void initOther() {
        // Posting defers the refresher until after onCreate returns and the view is attached,
        // instead of running it inside the hook chain.
        rootView.post(new PayResultRefresher(this));
    }

    @Override
    public void onBackPressed() {
        closeResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.peBtnOk) {
            closeResult();
        }
    }
}
