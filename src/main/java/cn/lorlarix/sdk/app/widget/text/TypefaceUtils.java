/*
 * Prepares a font file on external storage and serves it as one shared Typeface. initTTFFile
 * starts a background thread that first hashes the output file; if the file is missing or its hash
 * does not match, decompress copies a bundled asset to a temporary path, runs the converter on it
 * to write the output path, and deletes the copy. Both steps run under the static lock and set the
 * static ttfAvailable flag that isAvailable reads. getTypeface loads the output path once and
 * caches the result, retrying on later calls while nothing is cached.
 */
package cn.lorlarix.sdk.app.widget.text;

import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.encrypt.MD5;

import com.etrump.jni.ETConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TypefaceUtils {

    /**
     * The path the converter writes, checkTTFFile hashes and getTypeface loads; both paths are
     * built once when the class loads.
     */
    public static final String TYPEFACE_COMPRESS_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorlarix/fonts/HYQiH18030F45-4-7-1-decompress.ttf";
    /**
     * The temporary copy of the bundled asset, which decompress writes, hands to the converter and
     * then deletes.
     */
    public static final String TYPEFACE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorlarix/fonts/HYQiH18030F45-4-7-1-compress.ttf";

    /**
     * checkTTFFile compares this with the output file's hash using exact, case-sensitive equals.
     */
    public static final String TYPEFACE_COMPRESS_FILE_MD5 = "b6ebf3d3418a0f29ffbd9ca3398e7d43";

    /**
     * Static and never reset, so once a load succeeds every instance returns the same Typeface.
     */
    private static Typeface typeface;
    /**
     * Guards singleton creation and initTTFFile, and wraps the whole of checkTTFFile and
     * decompress, so checking and converting never overlap.
     */
    private static Object lock = new Object();
    private ETConverter converter;
    private static TypefaceUtils instance;
    private Thread initThread;

    /**
     * Set true by a matching hash or by a converter call that does not throw; only a throwing
     * converter call in decompress sets it back to false.
     */
    private static boolean ttfAvailable = false;

    public static boolean isAvailable() {
        synchronized (lock) {
            return ttfAvailable;
        }
    }

    /**
     * Building the singleton tries to load the font at once, so an instance made before
     * initTTFFile finishes may hold no font yet; getTypeface tries again later.
     */
    private TypefaceUtils() {
        converter = new ETConverter();
        // 初始化即载入字体
        getTypeface();
    }

    public static TypefaceUtils getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new TypefaceUtils();
            }
        }
        return instance;
    }

    /**
     * Loads only while nothing is cached; a load that throws is logged and leaves null, so the
     * next call tries again.
     */
    public synchronized Typeface getTypeface() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(TYPEFACE_COMPRESS_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }

    public void initTTFFile(final TypefaceCallback callback) {
        synchronized (lock) {
            // A thread, and with it the callback, is built unless one is still running; a finished
            // thread cannot be started again. The callbacks run on that background thread, not on
            // the caller's.
            if (initThread == null || !initThread.isAlive()) {
                initThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // An existing file with the right hash skips the copy and conversion and
                        // reports success at once.
                        if (!checkTTFFile()) {
                            if (decompress()) {
                                if (callback != null) callback.onSuccess(TYPEFACE_COMPRESS_PATH);
                            } else {
                                if (callback != null) callback.onFailed();
                            }
                        } else {
                            if (callback != null) callback.onSuccess(TYPEFACE_COMPRESS_PATH);
                        }
                    }
                };
            }
            // Starting a thread that is still running would throw IllegalThreadStateException, so
            // a call made during a run only returns.
            if (!initThread.isAlive()) {
                initThread.start();
            }
        }
    }

    /**
     * Returns true only when the file exists and its hash matches; a read error or a mismatch
     * returns false without clearing ttfAvailable.
     */
    private boolean checkTTFFile() {
        synchronized (lock) {
            File ttf = new File(TYPEFACE_COMPRESS_PATH);
            if (ttf.exists()) {

                try {
                    String fileMD5 = MD5.getFileMD5String(ttf);
                    if (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(TYPEFACE_COMPRESS_FILE_MD5)) {
                        // md5相等表明为正确文件
                        ttfAvailable = true;
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Copies the asset, converts it and deletes the copy, returning ttfAvailable; if the disk
     * check or the copy fails, the flag is returned with whatever value it already had.
     */
    private boolean decompress() {

        synchronized (lock) {

            InputStream in = null;
            FileOutputStream out = null;
            boolean solidDataError = false;
            File solidDataFile = null;

            if (FileUtil.isDiskAvailable()) {
                try {
                    in = Sdk.app().getAssets()
                            .open("fonts/HYQiH18030F45-4-7-1.ttf");
                    solidDataFile = new File(TYPEFACE_PATH);

                    // Creating the full path and then deleting its last part leaves the parent
                    // directories in place for the output stream.
                    solidDataFile.mkdirs();
                    if (solidDataFile.exists()) {
                        solidDataFile.delete();
                    }
                    out = new FileOutputStream(solidDataFile);
                    // Copies in 512-byte chunks until read returns -1 at the end of the asset.
                    byte[] buffer = new byte[512];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.flush();
                    solidDataError =  true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                solidDataError = false;
            }

            // This is true only after a full copy, and only then
            // does conversion run.
            if (solidDataError) {

                // type ends up as 2 (0 | 2) and is passed as the converter's last argument.
                int type = 0;
                type |= 2;

                try {
                    converter.native_ftf2ttf(TYPEFACE_PATH, TYPEFACE_COMPRESS_PATH, null, type);
                    // The flag is set as soon as the native call returns without throwing; the new
                    // file is not hashed here.
                    ttfAvailable = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ttfAvailable = false;
                }

                // 删除拷贝出的字体文件
                if (solidDataFile != null && solidDataFile.exists()) {
                    solidDataFile.delete();
                }
            }
            return ttfAvailable;
        }
    }

    /**
     * onSuccess always receives TYPEFACE_COMPRESS_PATH, whether the file was already present or
     * has just been converted.
     */
    public interface TypefaceCallback {
        void onSuccess(String typefacePath);

        void onFailed();
    }

}
