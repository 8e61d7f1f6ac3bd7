package com.jaldarex.researchaware.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based AES text encryption. The 256-bit key is the SHA-256 digest of the UTF-8
 * password; text is encrypted with AES/CBC/PKCS5Padding under a fresh random IV. The output is
 * Base64 (NO_WRAP) of IV followed by cipher text, which is what {@link #decrypt} expects.
 */
public final class AESCrypt {

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AESCrypt() {
    }

    private static SecretKeySpec generateKey(String password) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] key = digest.digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Encrypts the UTF-8 bytes of message and returns Base64(IV + cipher text).
     */
    public static String encrypt(String password, String message) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, generateKey(password), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[IV_LENGTH + cipherText.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encrypt}. Text that is not valid Base64, too short, or made with another
     * password throws GeneralSecurityException.
     */
    public static String decrypt(String password, String base64EncodedCipherText) throws GeneralSecurityException {
        byte[] data;
        try {
            data = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Cipher text is not Base64", e);
        }
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Cipher text is too short");
        }

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, generateKey(password), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
