/*
 * Starts a card payment. The constructor stores the merchant's handler and keys in static fields,
 * and createOrder builds an OrderDetail and a MerchantInfo, publishes both through PayConfig and
 * opens PEPayCZActivity with the order and card details as extras. All shared state lives in
 * statics, so only the most recently built PayEasePay's handler and keys are in effect.
 */
package com.welmebex.mp.lib.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welmebex.mp.lib.domain.MerchantInfo;
import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.ui.PEPayCZActivity;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.PayConfig;

/**
 * 银行卡支付的入口：商户用订单信息下单，支付结果以消息发给商户的 Handler
 * （what：1 失败，2 成功，4 取消，5 已提交）。
 */
public class PayEasePay {

    /** 商户接收支付结果的 Handler */
    public static Handler payHandler;

    /**
     * Used only to start the payment screen.
     */
    private final Context context;

    /**
     * @param context 商户界面
     * @param handler 接收支付结果
     * @param md5Key 商户 MD5 密钥
     * @param desKey 商户 DES 密钥
     * @param infoEncType 敏感信息加密方式（0 不加密，1 RSA，2 DES）
     */
    public PayEasePay(Context context, Handler handler, String md5Key, String desKey, int infoEncType) {
        this.context = context;
        // Static, so each new PayEasePay replaces the result receiver for every payment screen.
        payHandler = handler;
        // The keys go into PayConfig statics that createOrder reads, so the constructor must run
        // first; a second instance overwrites them.
        PayConfig.md5Key = md5Key;
        PayConfig.desKey = desKey;
        // Stored as the decimal string, e.g. 2 becomes "2".
        PayConfig.versionFlag = String.valueOf(infoEncType);
    }

    /**
     * 下单并打开选择交易方式界面
     *
     * @param mid 商户编号
     * @param oid 订单号
     * @param amount 金额（元）
     * @param userRef 用户标识
     * @param orderName 订单名称
     * @param productType 商品编码
     * @param itemCount 商品数量
     * @param itemPrice 商品单价
     * @param cardNo 银行卡号
     * @param cardChange 是否可换卡
     * @param autoCheck 非空时跳过选择交易方式界面
     */
    public void createOrder(String mid, String oid, String amount, String userRef, String orderName,
                            String productType, String itemCount, String itemPrice, String cardNo,
                            boolean cardChange, String autoCheck) {
        // A new order each call; every field not set below keeps its "" default.
        OrderDetail order = new OrderDetail();
        order.mid = mid;
        order.oid = oid;
        order.amount = amount;
        order.userref = userRef;
        order.ordername = orderName;
        order.producttype = productType;
        order.productItemCount = itemCount;
        order.productItemPrice = itemPrice;
        order.moneytype = "0";
        order.merdate = KeyUtils.getYMD();
        order.idtype = "01";
        // Published through PayConfig as well as sent in the Intent below.
        PayConfig.orderDetail = order;
        MerchantInfo merchant = new MerchantInfo();
        merchant.merchantId = mid;
        PayConfig.merchantInfo = merchant;

        Intent intent = new Intent(context, PEPayCZActivity.class);
        // OrderDetail is Serializable, which is what lets it travel as an extra.
        intent.putExtra("orderDetail", order);
        intent.putExtra("cardno", cardNo);
        intent.putExtra("cardchange", cardChange);
        // The MD5 key reaches the screen both as this extra and through PayConfig.
        intent.putExtra("theMd5Key", PayConfig.md5Key);
        intent.putExtra("isAutoCheck", autoCheck);
        context.startActivity(intent);
    }
}
