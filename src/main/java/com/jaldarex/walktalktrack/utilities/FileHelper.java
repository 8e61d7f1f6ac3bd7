package com.jaldarex.walktalktrack.utilities;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File work for uploads and study documents: zipping a folder, encrypting a file with the study's
 * public key and deleting what was sent.
 * <p>
 * Encryption is RSA block by block, through {@link RSAEncryption#encryptFile}: the source is read
 * in blocks of {@link #RSA_PLAIN_BLOCK} bytes (the most one RSA/PKCS#1 block of a 2048-bit key
 * holds) and each encrypted block (256 bytes) is appended to the destination.
 */
public class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();
    private static final int RSA_PLAIN_BLOCK = 256 - 11;
    private static final int BUFFER_SIZE = 8192;

    /**
     * Deletes a file, or a folder with everything in it. A missing file is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Encrypts the file at source into destination (replaced if present), reading the source as a
     * stream so a large file is never held in memory whole.
     *
     * @return false when the source cannot be read or no public key is stored; destination is then
     * removed.
     */
    public static boolean encrypLargeZip(String source, String destination) {
        File output = new File(destination);
        deleteRecursive(output);
        try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            encryptBlocks(in, output);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Encryption of " + source + " failed: " + e);
            deleteRecursive(output);
            return false;
        }
    }

    /**
     * Makes the zip archive destination holding one entry: the source file encrypted as in
     * {@link #encrypLargeZip}, named after the source with ".enc" added.
     *
     * @return false when reading, encrypting or writing fails; destination is then removed.
     */
    public static boolean encryptedZip(String source, String destination) {
        File sourceFile = new File(source);
        File encrypted = new File(sourceFile.getPath() + ".enc");
        File output = new File(destination);
        deleteRecursive(output);
        boolean done = encrypLargeZip(source, encrypted.getPath());
        if (done) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(output))) {
                addToZip(zip, encrypted, encrypted.getName());
            } catch (IOException e) {
                Log.e(TAG, "Zipping " + encrypted + " failed: " + e);
                deleteRecursive(output);
                done = false;
            }
        }
        deleteRecursive(encrypted);
        return done;
    }

    /**
     * Zips everything under directory into zipFile (replaced if present); entry names are the paths
     * relative to directory.
     *
     * @return false when any file cannot be read or the zip cannot be written.
     */
    public static boolean zipDirectory(File directory, File zipFile) {
        deleteRecursive(zipFile);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addFolderToZip(zip, directory, "");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Zipping " + directory + " failed: " + e);
            deleteRecursive(zipFile);
            return false;
        }
    }

    private static void addFolderToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                addFolderToZip(zip, child, name + "/");
            } else {
                addToZip(zip, child, name);
            }
        }
    }

    private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        zip.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            copy(in, zip);
        }
        zip.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Fills each block completely before encrypting it (only the last may be shorter), so every
     * block but the last carries exactly RSA_PLAIN_BLOCK bytes.
     */
    private static void encryptBlocks(InputStream in, File output) throws Exception {
        RSAEncryption rsaEncryption = new RSAEncryption();
        byte[] block = new byte[RSA_PLAIN_BLOCK];
        boolean wroteAny = false;
        int filled;
        while ((filled = fill(in, block)) > 0) {
            rsaEncryption.encryptFile(filled == block.length ? block : Arrays.copyOf(block, filled), output);
            wroteAny = true;
        }
        if (!wroteAny) {
            // An empty source gives an empty destination.
            new FileOutputStream(output).close();
        }
    }

    private static int fill(InputStream in, byte[] block) throws IOException {
        int filled = 0;
        int read;
        while (filled < block.length && (read = in.read(block, filled, block.length - filled)) != -1) {
            filled += read;
        }
        return filled;
    }
}
