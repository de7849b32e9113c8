/*
 * Symmetric encryption of request and reply text under one shared string key. Each direction
 * builds a fresh cipher per call. Any failure, from a bad key to corrupt input, is logged and
 * turned into null.
 */
package fusion.mj.communal.utils.encode;

import android.util.Base64;

import fusion.mj.communal.utils.various.FLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding under the 16-character key, the cipher text as URL-safe Base64 without
 * line breaks. Returns null when the text cannot be encrypted or decrypted.
 */
public class Encryption {

    /**
     * The URL-safe alphabet uses "-" and "_" in place of "+" and "/", so neither of those
     * characters appears in the text.
     */
    private static final IByteEncoder BASE64 = new IByteEncoder() {
        @Override
        public String encode(byte[] bytes) {
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        }

        @Override
        public byte[] decode(String string) {
            return Base64.decode(string, Base64.URL_SAFE | Base64.NO_WRAP);
        }
    };

    public static String encrypt(String text, String key) {
        try {
            return BASE64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            FLogger.Ex("Fusion_sdk", e);
            return null;
        }
    }

    public static String decrypt(String cipherText, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(BASE64.decode(cipherText)), "UTF-8");
        } catch (Exception e) {
            FLogger.Ex("Fusion_sdk", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key itself, so they must be 16, 24 or 32 bytes long;
        // any other length makes init throw, and the caller gets null.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
