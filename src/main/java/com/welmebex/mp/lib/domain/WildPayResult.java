/*
 * Plain reply fields held as strings; signValid keeps the signature check outcome apart from the
 * raw sign.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 国际卡支付结果
 */
public class WildPayResult implements Serializable {
    public String status, statusDesc, referenceNo, payMode, payStatus, payString, additionalInfo, amount, moneyType,
            remark, sign, authCode;
    public boolean signValid;
}
