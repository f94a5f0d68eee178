/*
 * Lets the user pick how to pay. It reads the order detail, card number, card-change flag and key
 * from the intent, then either returns them to the caller or opens card entry. The mpos button, or
 * any non-empty isAutoCheck extra, calls returnResult, which sets result 200 with all four values
 * and finishes. The other button starts CardNoInputUI with the order, card number and flag, but
 * not the key.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.pay.R;

/**
 * 选择交易方式界面
 *
 */
public class PayWayCheckUI extends BaseUI {

    /** 前一页界面传来的标准订单对象 */
    private OrderDetail orderDetail = null;
    protected Button skdButton;
    protected Button mposButton;
    private String cardNo = null;
    private boolean cardChange = false;
    private String md5Key;
    private String autoCheck;

    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("orderDetail", orderDetail);
        intent.putExtra("cardno", cardNo);
        intent.putExtra("cardchange", cardChange);
        intent.putExtra("theMd5Key", md5Key);
        // The caller receives result code 200 together with these four extras.
        setResult(200, intent);
        finish();
    }

    @Override
    protected final void initViews() {
        skdButton = (Button)findViewById(R.id.btn_pay_way_skd);
        mposButton = (Button)findViewById(R.id.btn_pay_way_mpos);

        orderDetail = (OrderDetail) getIntent().getSerializableExtra(
                "orderDetail");
        // 卡号和换卡状态
        cardNo = getIntent().getExtras().getString("cardno");
        cardChange = getIntent().getExtras().getBoolean("cardchange");
        // MD5密钥
        md5Key=getIntent().getExtras().getString("theMd5Key");

        autoCheck=getIntent().getExtras().getString("isAutoCheck");
        // A null or empty isAutoCheck keeps the screen open; any other value returns the result at
        // once.
        if(!"".equals(autoCheck)&&autoCheck!=null){
            //跳过此界面
            returnResult();
        }

    }

    @Override
    protected final void initData() {
        // 填充主布局
        setContentView(R.layout.payease_payway_check);
    }

    @Override
    protected final void initOther() {
    }

    @Override
    protected final void setListeners() {
        skdButton.setOnClickListener(this);
        mposButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.btn_pay_way_skd){
            // Card entry opens on top, and this screen stays in place.
            Intent i = new Intent(this, CardNoInputUI.class);
            i.putExtra("orderDetail", orderDetail);
            i.putExtra("cardno", cardNo);
            i.putExtra("cardchange", cardChange);
            startActivity(i);
        }else if(vId == R.id.btn_pay_way_mpos){
            returnResult();
        }else if(vId == R.id.peBtnSubmit){
        }
    }
}
