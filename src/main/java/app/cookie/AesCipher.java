/*
 * Runs one AES/CBC/PKCS5Padding pass over a whole buffer, and the caller picks encryption or
 * decryption through type, a Cipher mode constant such as Cipher.ENCRYPT_MODE.
 */
package app.cookie;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    public static byte[] crypt(byte[] iv, byte[] key, byte[] buffer, int type)
            throws GeneralSecurityException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES needs a 16-byte iv and a 16-, 24- or 32-byte key, otherwise init throws.
        cipher.init(type, keySpec, ivSpec);
        return cipher.doFinal(buffer);
    }
}
