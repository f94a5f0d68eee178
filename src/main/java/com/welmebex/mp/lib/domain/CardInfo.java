/*
 * Filled field by field by CardInfoParser; verified holds the MD5 check over status, merchantId,
 * orderId, cardNo and serviceType.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 卡查询结果（pay_mobile_payment_card_query），在各支付界面间传递
 */
public class CardInfo implements Serializable {
    public String merchantId, orderId, cardNo, encType, cardType, bankName, payMode;
    /** 状态（0 成功，1 失败）与说明 */
    public String status, message;
    /** 服务类型：选择支付界面 */
    public String serviceType;
    /** 各支付方式需填写的项目（KC=..|ZF=..|BV=..|KT=..）与通道代码 */
    public String payData, code;
    /** 签名验证结果 */
    public boolean verified;
}
