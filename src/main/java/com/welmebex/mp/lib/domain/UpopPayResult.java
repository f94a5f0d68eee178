/*
 * Carries only signValid, the outcome of the signature check.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 银联支付结果
 */
public class UpopPayResult implements Serializable {
    public boolean signValid;
}
