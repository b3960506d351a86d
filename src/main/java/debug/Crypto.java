/*
 * Turns a login password into the text the server expects. The key string is hashed with SHA-256
 * into an AES key, the password's UTF-8 bytes are encrypted with it, and the ciphertext comes back
 * as Base64.
 */
package debug;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 로그인 비밀번호 변환. 서버가 준 키(secKey)의 SHA-256 값을 AES 키로 하여 암호화하고 Base64 로 돌려준다.
 * 서버는 같은 키로 복호화한다.
 */
public class Crypto {

    /**
     * @param text 평문 비밀번호
     * @param key  /userKey.do 의 secKey
     * @return AES/ECB/PKCS5Padding 암호문의 Base64 (개행 포함 가능)
     */
    public static String encrypt(String text, String key) throws Exception {
        // SHA-256 always yields 32 bytes, so a key string of any length gives a 256-bit AES key.
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }
}
