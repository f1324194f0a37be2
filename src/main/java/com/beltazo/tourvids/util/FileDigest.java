/*
 * Produces lowercase hex digests: MD5 of a string's UTF-8 bytes, and SHA-1 of a file read in 8 KB
 * chunks. Every failure is logged and returned as null instead of being thrown, so callers must
 * check for null.
 */
package com.beltazo.tourvids.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 摘要: 请求签名与密码 (MD5), 文件 SHA-1.
 */
public class FileDigest {

    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.error("FileDigest", e.getMessage());
            return null;
        }
    }

    public static String computeDigest(String text) {
        return digest(text);
    }

    public static String sha1(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read() returns -1 at end of stream, and each chunk feeds only the
            // n bytes actually read.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            Logger.error("FileDigest", e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes print as two digits; for example, (byte)-1
            // becomes "ff" and not "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
