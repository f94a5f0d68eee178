package com.welmebex.mp.lib.response;

/**
 * 银联开通应答（respcode/respdesc）
 */
public class UpopOpenResponse extends UpmpPayResponse {
}
