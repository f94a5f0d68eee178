/*
 * Computes an HMAC-SHA256 of the UTF-8 bytes of originStr, using the platform-default bytes of key
 * as the key, and returns the 32-byte result as 64 lowercase hex characters; any failure is
 * rethrown wrapped in a RuntimeException.
 */
package com.welmebex.mp.lib.utils;

import java.security.Key;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * Hmac Sha256工具类
 */
public final class HmacSha256Utils {

	public static String hmacSha256Hex(String originStr, String key) {

		try {
			Key keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA256");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(keySpec);
			final byte[] macData = mac.doFinal(originStr.getBytes("UTF-8"));
			byte[] hexBytes = new Hex().encode(macData);
			return new String(hexBytes, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

}
