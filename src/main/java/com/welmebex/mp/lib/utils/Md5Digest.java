/*
 * Collects text through the constructor and update, keeps the last key given, and digest computes
 * HMAC-MD5 over the whole GBK text. toHex formats the result.
 */
package com.welmebex.mp.lib.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 带密钥的 MD5（HMAC-MD5，RFC 2104），字符串按 GBK 编码
 */
public final class Md5Digest {
    private final StringBuilder text;
    private String key = "";

    public Md5Digest(String text) {
        this.text = new StringBuilder(text);
    }

    public void update(String src, String key) throws IOException {
        text.append(src);
        // Each call replaces the key, so only the most recent one is used.
        this.key = key;
    }

    public byte[] digest() throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] k = key.getBytes("GBK");
            if (k.length > 64) {
                // Keys longer than the 64-byte MD5 block are first hashed to 16 bytes; shorter
                // keys are zero-padded in the loop.
                k = md5.digest(k);
            }
            byte[] ipad = new byte[64];
            byte[] opad = new byte[64];
            for (int i = 0; i < 64; i++) {
                byte b = i < k.length ? k[i] : 0;
                ipad[i] = (byte) (b ^ 0x36);
                opad[i] = (byte) (b ^ 0x5c);
            }
            md5.update(ipad);
            byte[] inner = md5.digest(text.toString().getBytes("GBK"));
            // The digest() call above reset the MD5 state, so this outer pass starts fresh with
            // opad and then the inner hash.
            md5.update(opad);
            return md5.digest(inner);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** 小写十六进制 */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The 0xf masks undo sign extension. Byte 0xAB (-85) gives 'a' then 'b', so every byte
            // becomes exactly two digits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
