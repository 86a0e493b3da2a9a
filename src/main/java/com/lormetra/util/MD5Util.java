/*
 * Builds the SecureKey request header value by hashing AppName followed by PublicKey with MD5 and
 * writing the 16-byte digest as 32 lowercase hex characters.
 */
package com.lormetra.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求头SecureKey：AppName + PublicKey 的MD5（32位小写）
 */
public class MD5Util {

    public static String getSecureKey() {
        return md5(Constants.AppName + Constants.PublicKey);
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff makes each byte non-negative and %02x pads it to two digits: byte -1
                // gives "ff", and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
