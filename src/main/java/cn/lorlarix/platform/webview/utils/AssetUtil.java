/*
 * Copies an asset path to a filesystem path, going down into folders when the asset path is a
 * directory. copyResource creates the destination's parent folders. doCopyResource then chooses
 * between a directory copy and a file copy with isDirectory, which treats an asset path as a
 * directory only when AssetManager.list returns at least one entry. copyDirectoryFromAsset walks
 * that listing, calling itself for subfolders and copyFileFromAsset for leaves. copyFileFromAsset
 * streams each asset through getInputStream and writeIsToFile. Every step reports failure as false
 * instead of throwing, and a directory copy stops at the first child that fails.
 */
package cn.lorlarix.platform.webview.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    /**
     * 从 assets 文件夹中复制文件或者文件夹
     *
     * @param resPath 文件夹或者文件名
     */
    public static boolean copyResource(Context context, String resPath, String destFilePath) {
        File destFile = new File(destFilePath);
        //create father path.
        if (!destFile.getParentFile().exists()) {
            // The mkdirs result is not checked; if it fails, the later mkdir or createNewFile
            // returns false and the copy reports failure.
            destFile.getParentFile().mkdirs();
        }
        return doCopyResource(context, resPath, destFile);
    }

    /**
     * 返回资源文件句柄
     */
    public static InputStream getInputStream(Context ctx, String resPath) {
        AssetManager sysAssetMgr = getAssetManager(ctx);
        InputStream sysIs = null;
        // Returns null when the asset cannot be opened, so callers must null-check; a non-null
        // stream belongs to the caller, who must close it.
        try {
            sysIs = sysAssetMgr.open(resPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sysIs;
    }
    /**
     * 获取 AssetManager 资源
     */
    private static AssetManager getAssetManager(Context context){
        return context.getAssets();
    }

    /**
     * 目录是否合法的标准是，存在且含有文件
     */
    private static boolean isDirectory(Context context, String resPath) {
        boolean result = false;
        String[] contents = null;
        AssetManager mgr = getAssetManager(context);
        try {
            contents = mgr.list(resPath);
        } catch (FileNotFoundException e) {
            return result;
        } catch (IOException e) {
            return result;
        } catch (Exception e) {
            return result;
        }
        // A plain file and an empty asset folder both list zero entries, so an empty folder also
        // takes the file-copy path.
        if (contents.length > 0) {
            result = true;
        }

        return result;
    }

    private static  boolean doCopyResource(Context context, String resPath, File destFile) {
        return isDirectory(context, resPath) ?
                copyDirectoryFromAsset(context, resPath, destFile) :
                copyFileFromAsset(context, resPath, destFile);
    }

    private static boolean copyDirectoryFromAsset(Context context, String dirName, File destFile) {
        boolean result = false;
        // An existing destination directory is reused; mkdir creates only one level, which relies
        // on copyResource's mkdirs or the enclosing recursive call having made the parent.
        if (destFile.exists() || destFile.mkdir()) {
            String[] contents = null;
            try {
                contents = getAssetManager(context).list(dirName);
            } catch (IOException e) {
                e.printStackTrace();

                return result;
            }

            for (String content : contents) {
                // Asset paths are joined with File.separator, which is "/" on Android and matches
                // the separator AssetManager expects.
                String assetResPath = dirName + File.separator + content;
                File destResFile = new File(destFile, content);
                // Children copied before a failing one stay on disk; only the failing file's
                // partial output is removed, by copyFileFromAsset.
                if (isDirectory(context, assetResPath)
                        ? !copyDirectoryFromAsset(context, assetResPath, destResFile)
                        : !copyFileFromAsset(context, assetResPath, destResFile)) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    public static boolean copyFileFromAsset(Context context, String filePath, File destFile) {
        boolean result = false;
        // If there is delete failed, return false directly.
        if (destFile.exists() && !destFile.delete()) {
            return result;
        }

        try {
            if (!destFile.createNewFile()) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();

            return result;
        }
        InputStream sysIs = getInputStream(context, filePath);
        // If the asset cannot be opened, this returns false and the empty file just created stays
        // in place.
        if (sysIs != null) {
            try {
                writeIsToFile(sysIs, destFile);
            } catch (IOException e) {
                closeInputStream(sysIs);
                // Removes the partly written file so a failed write leaves no truncated copy.
                destFile.delete();
                e.printStackTrace();

                return result;
            }

            closeInputStream(sysIs);
            result = true;
        }

        return result;
    }

    /**
     * 将输入流写到目标文件中去
     */
    private static void writeIsToFile(InputStream input, File destFile) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; the input stream is
        // closed by the caller.
        byte[] buffer = new byte[1024];
        int cnt = 0;
        FileOutputStream fos = new FileOutputStream(destFile);
        try {
            while ((cnt = input.read(buffer)) > 0) {
                fos.write(buffer, 0, cnt);
            }

            fos.flush();
        } finally {
            // The output stream is closed even when read or write throws, and the exception still
            // reaches copyFileFromAsset.
            fos.close();
        }
    }

    private static void closeInputStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
