/*
 * Turns a reply string back into UTF-8 bytes and parses them with the same charset, so the
 * encoding on both sides always agrees.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.utils.ViewUtils;

import java.io.ByteArrayInputStream;

/**
 * 银行验证(bankverify)短信请求的应答（已按平台默认编码 UTF-8 读出）：按 sendmessage 解析
 */
public final class ResponseHandler {

	public static Object handle(String response) {
		try {
			return new SendMessageParser().parse(new ByteArrayInputStream(response.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			ViewUtils.log("ResponseHandler", "bankverify: " + e);
			return null;
		}
	}
}
