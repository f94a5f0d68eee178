/*
 * PayEasePay.createOrder sets only merchantId, so every other field keeps the default given here.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 商户信息（PayEasePay 下单时设置）
 */
public class MerchantInfo implements Serializable {
    public String merchantId;
    /** 商户支付类型、是否校验证件、是否需要证件信息、实名标志、支付通道 */
    public String payType = "0", idCheck = "0", needIdInfo = "0", identityFlag = "0", payChannel = "";
}
