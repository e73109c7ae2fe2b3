package cn.lorlarix.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO 工具类
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Cursor, streams and other Closeables; null and close errors are ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads the stream to its end as UTF-8. The stream is not closed.
     */
    public static String readStr(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * Writes the string as UTF-8 and flushes. The stream is not closed.
     */
    public static void writeStr(OutputStream out, String str) throws IOException {
        out.write(str.getBytes("UTF-8"));
        out.flush();
    }

    /**
     * 删除文件或目录(包含子文件)
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFileOrDir(File path) {
        if (path == null || !path.exists()) {
            return true;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFileOrDir(file);
                }
            }
        }
        return path.delete();
    }
}
