/*
 * Filled by UpmpSmsParser; valid is computed when the closing sendmessage tag arrives.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 银联短信发送结果
 */
public class SmsSendResult implements Serializable {
    /** 状态、说明、发送状态 */
    public String code, message, subCode, mid, oid, phone, sign;
    public boolean valid;
}
