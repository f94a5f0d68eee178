package com.welmebex.mp.lib.response;

/**
 * 银联支付应答（respcode/respdesc）
 */
public class UpopPayResponse extends UpmpPayResponse {
}
