/*
 * Static wrappers around AESCrypt that turn a GeneralSecurityException into a null return, so
 * callers check for null instead of catching.
 */
package com.jaldarex.researchaware.utilities;

import java.security.GeneralSecurityException;

public class Cryptography {

    private Cryptography() {
    }

    public static String encrypt(String password, String message) {
        try {
            return AESCrypt.encrypt(password, message);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static String decrypt(String password, String message) {
        try {
            return AESCrypt.decrypt(password, message);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
