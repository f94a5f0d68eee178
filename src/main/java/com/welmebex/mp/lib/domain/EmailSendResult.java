/*
 * Plain reply fields; signResult keeps the signature check outcome apart from the raw sign string.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 邮件发送结果(sendymessage)
 */
public class EmailSendResult implements Serializable {
    public String status, statusDesc, mid, oid, cardNo, mail, sendStatus, sign;
    public boolean signResult;
}
