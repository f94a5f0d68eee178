/*
 * Plain reply fields held as strings, with signResult for the signature check.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 快捷签约结果(signmessage)
 */
public class KcSignMsg implements Serializable {
    public String status, statusDesc, mid, oid, cardNo, encType, signStatus, signData, tokenId, sign;
    public boolean signResult;
}
