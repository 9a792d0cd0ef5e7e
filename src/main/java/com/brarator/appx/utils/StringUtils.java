/*
 * Small string helpers: reading a whole stream into a UTF-8 string, and a null-or-empty test.
 */
package com.brarator.appx.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 读出流的全部内容（UTF-8）
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads up to 4096 bytes at a time until read returns -1. The stream is left open for the
        // caller.
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding happens only after all bytes are collected, so a multibyte character split
        // across two reads still comes out whole.
        return out.toString("UTF-8");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
