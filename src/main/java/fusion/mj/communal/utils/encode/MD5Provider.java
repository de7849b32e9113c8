/*
 * Hashes text into a 32-character MD5 hex string; failures become an IllegalStateException rather
 * than null.
 */
package fusion.mj.communal.utils.encode;

import java.security.MessageDigest;

/**
 * MD5 of the UTF-8 text as 32 lower-case hex digits.
 */
public class MD5Provider {

    public static String md5string(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes positive, so 0x9c prints as "9c", always two
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
