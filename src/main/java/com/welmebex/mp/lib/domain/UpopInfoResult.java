/*
 * Status pair, serviceType and message, plus signValid from the signature check.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 银联开通信息结果
 */
public class UpopInfoResult implements Serializable {
    public String status, statusDesc, serviceType, message;
    public boolean signValid;
}
