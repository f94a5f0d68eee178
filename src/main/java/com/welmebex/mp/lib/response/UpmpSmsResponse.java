package com.welmebex.mp.lib.response;

/**
 * 银联短信发送应答（respcode/respdesc）
 */
public class UpmpSmsResponse extends UpmpPayResponse {
}
