/*
 * Status pair plus signValid, the outcome of the signature check.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 银联验证支付结果
 */
public class UpmpVerifyResult implements Serializable {
    public String status, statusDesc;
    public boolean signValid;
}
