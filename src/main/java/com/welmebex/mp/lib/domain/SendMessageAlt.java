package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 支付短信发送结果(sendmessage)
 */
public class SendMessageAlt implements Serializable {
    public String status, statusDesc, mid, oid, phone, sendStatus, sign;
    public boolean signResult;
}
