/*
 * Encrypts and decrypts text and files with RSA under PKCS#1 v1.5 padding. Encryption uses the
 * public key kept by SharedPrefSingleton, and decryption uses a private key built from the Base64
 * PKCS#8 text in getPrivateKey. Text results travel as single-line Base64, and file results are
 * appended to the output file. Each operation first builds and initialises a new Cipher in the
 * shared static field, so encryptText and the instance methods all use one object.
 * SharedPrefSingleton must be initialised before any encryption.
 */
package com.jaldarex.walktalktrack.utilities;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncryption {

    /**
     * ECB here means each doFinal handles one RSA block, and PKCS#1 padding takes 11 bytes of it,
     * so with a 2048-bit key one call encrypts at most 256 − 11 = 245 bytes.
     */
    public static final String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";
    public static final int BASE64_FLAG = Base64.DEFAULT;
    private static Cipher cipher;

    public static PrivateKey getPrivateKey() throws Exception {
        String privateKeyText = "YOUR_BASE64_PKCS8_PRIVATE_KEY";
        privateKeyText = privateKeyText.replaceAll("\\s", "").trim();
        byte[] privateKeyByteArray = Base64.decode(privateKeyText, BASE64_FLAG);
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyByteArray);
        // Asks for the BC provider by name, so key parsing fails with NoSuchProviderException if
        // that provider is not registered.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        return keyFactory.generatePrivate(privateKeySpec);
    }

    /**
     * Accepts either a bare Base64 key or PEM text, removes the armour lines and all whitespace,
     * and decodes the rest as an X.509 public key; null or empty input gives null.
     */
    private static PublicKey getPublicKeyNew(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (TextUtils.isEmpty(publicKey)) {
            return null;
        }
        publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----\n", "");
        publicKey = publicKey.replace("-----END PUBLIC KEY-----", "");
        publicKey = publicKey.replaceAll("\\s", "");
        // Catches a header that had no newline after it, because whitespace removal has already
        // turned it into this form, e.g. "-----BEGIN PUBLIC KEY-----abc" becomes
        // "-----BEGINPUBLICKEY-----abc".
        publicKey = publicKey.replace("-----BEGINPUBLICKEY-----", "").trim();
        Log.e("Public Key ", publicKey);
        byte[] publicBytesArray = Base64.decode(publicKey, BASE64_FLAG);
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicBytesArray);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(encodedKeySpec);
    }

    /**
     * Encrypts the whole input in one doFinal, so it must fit in a single block, and appends the
     * ciphertext to output rather than replacing the file's contents.
     */
    public void encryptFile(byte[] input, File output) throws IOException, GeneralSecurityException {
        cipher = Cipher.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = getPublicKeyNew(SharedPrefSingleton.getInstance().getPublicKey());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        writeToFile(output, cipher.doFinal(input));
    }

    private void writeToFile(File output, byte[] toWrite) throws IOException {
        FileOutputStream fos = new FileOutputStream(output, true);
        fos.write(toWrite);
        fos.flush();
        fos.close();
    }

    //encrypt plain text with the stored public key, returned as Base64 without whitespace
    public static String encryptText(String plainText) throws NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, NoSuchProviderException {
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }
        cipher = Cipher.getInstance(RSA_ALGORITHM);
        String key = SharedPrefSingleton.getInstance().getPublicKey();
        try {
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKeyNew(key));
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        // Base64.DEFAULT breaks lines every 76 characters, so stripping all whitespace yields one
        // line; e.g. a 256-byte ciphertext gives 344 characters with no breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes()), BASE64_FLAG)
                .replaceAll("\\s", "");
    }

    /**
     * Decodes the Base64 text, decrypts it as one block with the private key, and builds the
     * string with the platform default charset, the same one encryptText uses for getBytes.
     */
    public String decryptText(String encryptedText) throws InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        try {
            cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] encryptedBytes = Base64.decode(encryptedText, BASE64_FLAG);
        return new String(cipher.doFinal(encryptedBytes));
    }

    public void decryptFile(byte[] input, File output) throws IOException, GeneralSecurityException {

        try {
            cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads the input in blocks of 256 bytes, one ciphertext block of a 2048-bit key each, and
        // appends each doFinal result to output.
        byte[] buffer = new byte[256];
        int bufferSize;
        // The input length must be a multiple of the block size for every chunk to decrypt; e.g.
        // 512 bytes yields two doFinal calls whose plaintexts are appended in order.
        while ((bufferSize = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, bufferSize);
            writeToDecryptFile(output, cipher.doFinal(buffer, 0, bufferSize));
        }
    }

    private void writeToDecryptFile(File output, byte[] toWrite)
            throws IOException {

        FileOutputStream fos = new FileOutputStream(output, true);
        fos.write(toWrite);
        fos.flush();
        fos.close();

    }
}
