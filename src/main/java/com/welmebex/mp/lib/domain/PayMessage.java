/*
 * Plain reply fields; signResult keeps the signature check result apart from sign.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 支付结果(paymessage)
 */
public class PayMessage implements Serializable {
    public String status, statusDesc, mid, oid, pStatus, pString, sign;
    public boolean signResult;
}
