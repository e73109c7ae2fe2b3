/*
 * Checks whether external storage is mounted and whether enough space is free, picks a temp
 * directory, builds the app's paths on external storage and copies one file to another. Where
 * external storage is mounted it is preferred, and the app's internal directories are the
 * fallback.
 */
package cn.lorlarix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.sdk.Sdk;

/**
 * 文件与存储工具
 */
public class FileUtil {
    /** 可用空间低于此值(字节)视为空间不足 */
    private static final long MIN_AVAILABLE_SIZE = 10L * 1024 * 1024;

    public static boolean isExistsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用存放文件的位置(有 sdcard 时为 sdcard, 否则为应用目录)是否还有空间
     */
    public static boolean isDiskAvailable() {
        // The usable space is that of the volume holding this directory: the external storage root
        // when it is mounted, else the app's files directory.
        File dir = isExistsSdcard() ? Environment.getExternalStorageDirectory() : Sdk.app().getFilesDir();
        // The comparison is strict, so exactly 10 MiB (10485760 bytes) free counts as not
        // available.
        return dir.getUsableSpace() > MIN_AVAILABLE_SIZE;
    }

    /**
     * 应用安装分区(应用私有目录)是否还有空间
     */
    public static boolean isDataDirAvailable() {
        return Sdk.app().getFilesDir().getUsableSpace() > MIN_AVAILABLE_SIZE;
    }

    /**
     * 临时文件目录
     */
    public static File getTempDir() {
        File dir = null;
        if (isExistsSdcard()) {
            // getExternalCacheDir can return null even here, and the internal cache directory
            // below is used then.
            dir = Sdk.app().getExternalCacheDir();
        }
        if (dir == null) {
            dir = Sdk.app().getCacheDir();
        }
        // Every call returns the "temp" subdirectory of the chosen cache, and creates it on
        // demand.
        dir = new File(dir, "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * sdcard 上的应用目录, 以 "/" 结尾
     */
    public static String getYLPath() {
        // A File concatenates as its path without a trailing separator, so the literal supplies
        // both slashes. The result always ends in "/", which lets the gallery and QR paths append
        // their names directly.
        return Environment.getExternalStorageDirectory() + "/SampleApp/";
    }

    public static String getYLGalleryPath() {
        return getYLPath() + "gallery/";
    }

    public static String getQRPath() {
        return getYLPath() + "qr/";
    }

    public static boolean copyFile2File(String fromPath, String toPath) {
        File from = new File(fromPath);
        // A missing source, or one that is a directory, returns false before anything is created.
        if (!from.isFile()) {
            return false;
        }
        File to = new File(toPath);
        File parent = to.getParentFile();
        // Parent directories are created first so the output stream can open the target. An
        // existing target is truncated and overwritten.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException ex) {
            YLLog.e("FileUtil", ex.getMessage(), ex);
            // After a failure mid-copy the target may be left partly written. The caller only sees
            // false.
            return false;
        } finally {
            // Both streams are closed whatever happened. Either may still be null if opening
            // failed.
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }
}
