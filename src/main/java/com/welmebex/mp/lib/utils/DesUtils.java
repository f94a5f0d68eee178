/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The key string's bytes serve as both the DES key and the IV. Any failure is printed and
 * yields an empty string instead of an exception.
 */
package com.welmebex.mp.lib.utils;

import com.payease.andrjson.base64.BASE64Decoder;
import com.payease.andrjson.base64.BASE64Encoder;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES工具类
 */
public final class DesUtils {
    /**
     * Key
     */
    private static byte[] keyBytes = null;


    /**
     * 随机数
     */
    private static Random random = new Random();

    /**
     * Base64解密工具
     */
    private static BASE64Decoder base64Decoder = new BASE64Decoder();

    /**
     * Base64加密工具
     */
    private static BASE64Encoder base64Encoder = new BASE64Encoder();

    /**
     * DES加密
     * 
     * @param key 密钥
     * @param str 要加密的字符串
     * @return 加密后的字符串
     */
    public static String desEncrypt(String key, String str) {
        // Each call overwrites the shared static field before the steps below read it. getBytes
        // uses the platform default charset, as does str.getBytes further down.
        DesUtils.keyBytes = key.getBytes();
        String encryptStr = "";
        try {
            Cipher cipher;

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // The key bytes double as the IV, and CBC mode needs an 8-byte IV, so the key string
            // should encode to exactly 8 bytes. A key shorter than 8 bytes already fails in
            // DESKeySpec.
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] decryptedData = cipher.doFinal(str.getBytes());
            encryptStr = base64Encoder.encode(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptStr;
    }
}
