/*
 * Plain reply fields; signResult keeps the signature check outcome apart from sign.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 签约或支付短信发送结果(sendmessage)
 */
public class SendMessage implements Serializable {
    public String status, statusDesc, mid, oid, phone, sendStatus, sign;
    public boolean signResult;
}
