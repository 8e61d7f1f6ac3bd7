package com.jaldarex.researchaware.utilities;

import java.security.GeneralSecurityException;

/**
 * Thin wrapper over AESCrypt that turns GeneralSecurityException into a null return.
 */
public class Cryptography {

    private Cryptography() {
    }

    public static String encrypt(String password, String message) {
        try {
            String encryptMessage = AESCrypt.encrypt(password, message);
            return encryptMessage;
        } catch (GeneralSecurityException e) {
            // A null result means encryption failed, so callers must check for it.
            return null;
        }
    }

    public static String decrypt(String password, String message) {
        try {
            String decryptMessage = AESCrypt.decrypt(password, message);
            return decryptMessage;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
