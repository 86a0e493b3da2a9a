/*
 * Hashes text to lowercase hex and rethrows any digest or encoding failure unchecked.
 */
package ralnozo.framework.utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * 文字（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask makes each byte unsigned and %02x pads it, so -1 prints "ff" and
                // 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
