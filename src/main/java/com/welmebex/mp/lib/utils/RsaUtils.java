/*
 * Loads an RSA public key from a DER file in the app's assets once and caches it in a static
 * field. encrypt uses that field, and other code in this package reads it directly. encrypt splits
 * UTF-8 text into padded blocks and returns one Base64 string.
 */
package com.welmebex.mp.lib.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 网关公钥（assets 中的 PayConfig.publicKeyFileName，X.509 DER）：加密敏感信息、校验应答签名
 */
public final class RsaUtils {
    private static final String TAG = RsaUtils.class.getName().toUpperCase();

    /** 已读入的网关公钥 */
    static PublicKey publicKey;

    /** 读入网关公钥（只读一次） */
    public static PublicKey getPublicKey(Context context) {
        // A failed read is logged and leaves the field null, so the next call tries again.
        if (publicKey == null) {
            try {
                InputStream is = context.getAssets().open(PayConfig.publicKeyFileName);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int len; (len = is.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
                is.close();
                publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(out.toByteArray()));
            } catch (Exception e) {
                ViewUtils.log(TAG, "公钥读取失败.\n" + e);
            }
        }
        return publicKey;
    }

    /**
     * RSA/ECB/PKCS1Padding 分段加密（UTF-8），结果为 Base64
     */
    public static String encrypt(Context context, String src) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(context));
            byte[] data = src.getBytes("UTF-8");
            // PKCS#1 v1.5 padding takes 11 bytes of each block. With a 128-byte output size a
            // block holds 117 input bytes, so 300 bytes become three ciphertexts of 128 bytes, 384
            // in all.
            int block = cipher.getOutputSize(0) - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception is logged and yields an empty string rather than null.
            ViewUtils.log(TAG, "加密失败.\n" + e);
            return "";
        }
    }
}
