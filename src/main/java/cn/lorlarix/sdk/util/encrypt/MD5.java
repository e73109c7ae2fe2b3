/*
 * Computes the MD5 digest of UTF-8 text, or of a file's bytes read in 8 KB chunks. The 16-byte
 * digest is formatted as 32 lowercase hex characters.
 */
package cn.lorlarix.sdk.util.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.lorlarix.common.util.IOUtil;

/**
 * MD5 摘要, 小写十六进制
 */
public class MD5 {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when reading fails. The IOException still reaches the
            // caller.
            IOUtil.closeQuietly(in);
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform is required to provide MD5, so this wraps a checked exception
            // that is not expected into an unchecked one.
            throw new IllegalStateException(ex);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble, then the low one. Masking with 0xf drops the sign extension
            // of negative bytes: byte -1 gives 15 and 15, written "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
