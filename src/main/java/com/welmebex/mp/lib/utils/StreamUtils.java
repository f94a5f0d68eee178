/*
 * Drains an input stream into memory and decodes it as UTF-8 only at the end, so multibyte
 * characters split across 4096-byte reads stay whole.
 */
package com.welmebex.mp.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public final class StreamUtils {

    /** 读出流的全部内容（UTF-8），并关闭流 */
    public static String readString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int len; (len = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // On a read error the trace is printed and an empty string is returned, so callers
            // cannot tell it from empty content.
            e.printStackTrace();
            return "";
        }
    }
}
