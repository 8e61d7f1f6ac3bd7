/*
 * Stands in for the study's server: its RSA key pair. The app encrypts personal values with the
 * public key (RSA/ECB/PKCS1Padding, Base64, see the app's RSAEncryption); this server keeps them
 * in plain form after decrypting them here.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * One RSA key pair, made when the server starts. The public key is handed out as an X.509
 * SubjectPublicKeyInfo in PEM form.
 */
class StudyKeys {

    private static final String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private final KeyPair mKeyPair;

    StudyKeys() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        mKeyPair = generator.generateKeyPair();
    }

    /**
     * The public key as PEM text, Base64 wrapped at 64 characters.
     */
    String publicKeyPem() {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(mKeyPair.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n";
    }

    /**
     * Decrypts one Base64 RSA block made with the public key.
     */
    String decrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, mKeyPair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Plain form of a value the app may or may not have encrypted: the decrypted text when the
     * value is a ciphertext of this key, the value itself otherwise (one profile path of the app
     * sends plain answers, and a value encrypted before a restart of this server can't be read).
     * Null stays null.
     */
    String plain(String value) {
        if (value == null) {
            return null;
        }
        try {
            return decrypt(value);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return value;
        }
    }
}
