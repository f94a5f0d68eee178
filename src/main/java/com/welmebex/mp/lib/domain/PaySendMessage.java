package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 支付短信发送结果(sendmessage)
 */
public class PaySendMessage implements Serializable {
    public String status, statusDesc, mid, oid, phone, sendStatus, sign;
    public boolean signResult;
}
