/*
 * Verifies an MD5withRSA signature over the GBK bytes of a string with the key cached in
 * RsaUtils.publicKey, so RsaUtils.getPublicKey must have loaded it first.
 */
package com.welmebex.mp.lib.utils;

import java.security.Signature;

/**
 * 校验网关应答的签名：MD5withRSA，十六进制签名，用随库发布的网关公钥（RsaUtils）
 */
public final class SignVerifier {

    /**
     * @param sign 应答中的签名
     * @param plain 被签名的字符串
     * @return 0 表示签名正确，-1 表示不正确
     */
    public int verify(String sign, String plain) throws Exception {
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initVerify(RsaUtils.publicKey);
        signature.update(plain.getBytes("GBK"));
        // Two hex characters make one byte, so "a1ff" gives two bytes; the halving drops an odd
        // trailing character.
        byte[] bytes = new byte[sign.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(sign.substring(2 * i, 2 * i + 2), 16);
        }
        return signature.verify(bytes) ? 0 : -1;
    }
}
