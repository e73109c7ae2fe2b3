package cn.lorlarix.sdk.util.encrypt;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.lorlarix.sdk.util.YLLog;

/**
 * AES-128-CBC 加密(PKCS5 填充), key 与 iv 取前 16 字节, 不足补 0
 */
public class Aes128CBC {

    public static byte[] encode(String text, String key, String iv) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16Bytes(key), "AES"), new IvParameterSpec(to16Bytes(iv)));
            return cipher.doFinal(text.getBytes(utf8));
        } catch (Exception ex) {
            YLLog.e("Aes128CBC", ex.getMessage(), ex);
            return null;
        }
    }

    private static byte[] to16Bytes(String s) {
        byte[] result = new byte[16];
        byte[] bytes = s.getBytes(Charset.forName("UTF-8"));
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, 16));
        return result;
    }
}
