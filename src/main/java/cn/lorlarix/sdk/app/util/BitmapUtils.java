package cn.lorlarix.sdk.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageDecoder;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for decoding, compressing, saving and sizing bitmaps. Predefined ImageOptions
 * describe full-size, bounded and thumbnail decodes done through ImageDecoder. Other helpers
 * create temp, gallery and SD-card files, write JPEGs, encode to bytes under a size limit by
 * lowering quality, notify the media scanner, and scale chat image dimensions. Most methods log
 * IOException and return null instead of throwing.
 */
public class BitmapUtils {

    /**
     * 压缩画质
     */
    public static final ImageOptions COMPRESS_OP = new ImageOptions.Builder()
            .setSize(540,
                    960)
            .setAutoRotate(true)
            .build();

    /**
     * Decodes at RAW size, so no downscaling happens; only auto-rotation is applied.
     */
    public final static ImageOptions NO_COMPRESS_OP = new YlImageOptions.Builder(
            ImageSize.RAW)
            .setAutoRotate(true)
            .build();

    /**
     * 生成聊天缩略图用的。
     */
    public static final ImageOptions THUMB_OP_S = new ImageOptions.Builder()
            .setSize(240, 240)
            .setAutoRotate(true)
            .build();

    /**
     * Thumbnail bounds for landscape images; THUMB_OP_H is the portrait counterpart and THUMB_OP_S
     * covers square ones, and getThumbnail picks among the three by aspect ratio.
     */
    public static final ImageOptions THUMB_OP_W = new ImageOptions.Builder()
            .setSize(240, 185)
            .setAutoRotate(true)
            .build();

    public static final ImageOptions THUMB_OP_H = new ImageOptions.Builder()
            .setSize(185, 240)
            .setAutoRotate(true)
            .build();

    /**
     * 创建一个临时文件, 程序退出时将被删除
     *
     * @return 创建失败时为null
     */
    public static File getBitmapTempFile() {
        // The name comes from the current millisecond, so two calls in the same millisecond
        // resolve to the same file; an existing file is reused rather than recreated.
        File tempFile = new File(FileUtil.getTempDir(), "temp_" + System.currentTimeMillis());
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                tempFile = null;
                LogUtil.e(e.getMessage(), e);
            }
        }

        if (tempFile != null) {
            // The file is only registered for deletion when the VM exits normally; it is not
            // removed earlier.
            tempFile.deleteOnExit();
        }
        return tempFile;
    }

    /**
     * 保存图像到临时文件
     *
     * @param bitmap
     * @return 保存失败时为null
     */
    public static File saveBitmap2TempFile(Bitmap bitmap) {
        File file = null;
        // A null bitmap returns null before any temp file is created.
        if (bitmap == null) {
            return file;
        }
        try {
            // If the temp file cannot be created it is null, saveBitmap2File then returns without
            // writing, and null is returned.
            file = getBitmapTempFile();
            saveBitmap2File(bitmap, file);
        } catch (IOException e) {
            file = null;
            LogUtil.e(e.getMessage(), e);
        }
        return file;
    }

    /**
     * 在图库目录下创建一个新的图片文件
     *
     * @return 创建失败时为null
     */
    public static File getBitmapSDFile() {
        File imgDir = new File(FileUtil.getYLGalleryPath());
        if (!imgDir.exists()) {
            // The result of mkdirs is not checked; a failure shows up as an IOException from
            // createNewFile, which leaves file null.
            imgDir.mkdirs();
        }
        File file = null;
        String fileName = makeBitmapSDFileName();
        file = new File(imgDir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                file = null;
                LogUtil.e(e.getMessage(), e);
            }
        }
        return file;
    }

    public static String makeBitmapSDFileName() {
        return "img_" + System.currentTimeMillis() + ".png";
    }

    /**
     * 将图片保存到指定文件。
     *
     * @param bitmap
     * @param file
     * @throws IOException
     */
    public static void saveBitmap2File(Bitmap bitmap, File file) throws IOException {
        // Null inputs return silently with no file written and no exception.
        if (bitmap == null || file == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // 目录不存在, 则创建
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // Any existing file is deleted and recreated, so the old content is replaced, not
            // appended to.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            CompressFormat outPutFormat = CompressFormat.JPEG;
            // The output is always JPEG at quality 80, whatever the file's extension.
            bitmap.compress(outPutFormat, 80, fos);
        } finally {
            // Runs whether compress succeeds or throws, so the stream is never left open.
            IOUtil.closeQuietly(fos);
        }
    }

    public static File save2SDCard(Bitmap bitmap, String name) {
        if (FileUtil.isExistsSdcard()) {
            try {
                // The name is appended to the path string as given, with no separator added.
                File file = new File(FileUtil.getYLPath() + name);
                saveBitmap2File(bitmap, file);
                return file;
            } catch (IOException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        // Null means there is no SD card or the write failed.
        return null;
    }

    public static File saveQR2SDCard(Bitmap bit, String name) {
        if (FileUtil.isExistsSdcard()) {
            File file = new File(FileUtil.getQRPath() + name);
            try {
                saveBitmap2File(bit, file);
                return file;
            } catch (IOException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 将超大图片进行压缩
     *
     * @param localFile
     * @return
     */
    public static Bitmap getCompressedBitmap(File localFile) {
        Bitmap bitmap = null;
        try {
            // COMPRESS_OP bounds the decode to 540x960; a failed decode returns null.
            bitmap = ImageDecoder.decodeBitmap(localFile, COMPRESS_OP, null);
        } catch (IOException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * 按指定选项解码图片
     *
     * @param localFile
     * @param op
     * @return
     */
    public static Bitmap getBitmap(File localFile, ImageOptions op) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageDecoder.decodeBitmap(localFile, op, null);
        } catch (IOException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * @param bitmap
     * @param format
     * @param quality 图片质量
     * @return
     */
    public static byte[] getBytes(Bitmap bitmap, CompressFormat format, int quality) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageDecoder.compress(bitmap, format, quality, baos);
            // On IOException, null is returned instead of a partial array.
            bytes = baos.toByteArray();
        } catch (IOException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return bytes;
    }

    /**
     * <pre>
     * 将bitmap压缩成指定的图片大小(比如小于80k、20k之类)
     * 1.图片如果无法压缩到指定大小，那么返回的图片仍然超过指定大小
     * 2.如果maxSize小于等于0了，那么返回的是最高画质的图片
     * </pre>
     *
     * @param bitmap
     * @param format
     * @param maxSize 指定图片大小不可超过这个值 单位：byte
     * @return
     */
    public static byte[] getBytesLimitSize(Bitmap bitmap, CompressFormat format, long maxSize) {
        byte[] result = null;
        final int maxQuality = 100;
        // 先以最高画质得到图片数据
        result = getBytes(bitmap, format, maxQuality);

        // With no positive limit, the quality-100 encoding is returned as is.
        if (maxSize <= 0) {
            return result;
        }

        // 逐步降低画质, 直到小于指定大小
        final int lowestQuality = 30;
        // Quality drops by 10 before each try, so the retries run at 70, 60, 50, 40 and 30, and
        // the loop stops once quality is no longer above 30. That means at most five re-encodings
        // after the first one at 100. If even quality 30 is too large, that larger result is
        // returned, and a null encoding ends the loop at once.
        int quality = 80;
        while (result != null && result.length > maxSize && quality > lowestQuality) {
            quality -= 10;
            result = getBytes(bitmap, format, quality);
        }

        return result;
    }

    /**
     * 通知图库有新的图片生成
     */
    public static void scanSdcard(Context context, File toFile) {
        scanSdcard(context, toFile.getPath());
    }

    public static void scanSdcard(Context context, String filePath) {
        ImageScannerClient client = new ImageScannerClient(filePath);
        // 创建客户端
        MediaScannerConnection scanner = new MediaScannerConnection(context, client);
        // Client and connection refer to each other, so the connection is built with the client
        // and then handed back to it.
        client.setScanner(scanner);
        // 启动扫描
        scanner.connect();
    }

    public static File getThumbnail(File file) {
        File thumbFile = null;
        if (file != null && file.exists()) {
            YLLog.e("uri:", "from：" + file);
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // Only the dimensions are read here; no pixels are decoded, and the size is used just
            // to pick the thumbnail option.
            ops.inJustDecodeBounds = true;
            ops.inPurgeable = true;
            ops.inInputShareable = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(),
                    ops);
            Bitmap thumb = null;

            try {
                // Square images use 240x240, wider ones 240x185, and taller ones 185x240.
                if (ops.outWidth == ops.outHeight) {
                    thumb = ImageDecoder.decodeBitmap(file, THUMB_OP_S, null);
                }
                else if (ops.outWidth > ops.outHeight) {
                    thumb = ImageDecoder.decodeBitmap(file, THUMB_OP_W, null);
                }
                else {
                    thumb = ImageDecoder.decodeBitmap(file, THUMB_OP_H, null);
                }
            } catch (IOException e) {
                LogUtil.e(e.getMessage(), e);
            }

            // A failed decode leaves thumb null, and saveBitmap2TempFile then returns null.
            thumbFile = saveBitmap2TempFile(thumb);
        }
        return thumbFile;
    }

    public static Bitmap cut2Square(Bitmap bitmap) {
        return ImageDecoder.cut2Square(bitmap, false);

    }

    public static void initImageMessageWH(Bitmap bitmap, int[] dimens) {
        if (bitmap != null && dimens != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            initImageMessageWH(w, h, dimens);
        }
    }

    public static void initImageMessageWH(BitmapDrawable drawable, int[] dimens) {
        if (drawable != null && dimens != null) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            initImageMessageWH(w, h, dimens);
        }
    }

    /**
     * Lazily filled with a third of the screen width and reused afterwards; it is recomputed only
     * while it is still zero or less.
     */
    private static float maxWidthHeightCache = 0;

    public static float getChatImageMaxWidthHeight() {
        if (maxWidthHeightCache <= 0) {
            float MAX = DensityUtil.getScreenWidth() / 3f;
            maxWidthHeightCache = MAX;
        }
        return maxWidthHeightCache;
    }

    /**
     * Scales so the longer side equals MAX while keeping the aspect ratio, enlarging small images
     * too. Example with MAX 360: w=1200 and h=800 give factor 3.33, so height 240 and width 360.
     * Square input, including 0x0, gives MAX for both. dimens needs at least two slots; width goes
     * in index 0 and height in index 1.
     */
    public static void initImageMessageWH(int w, int h, int[] dimens) {
        if (dimens != null) {
            float MAX = getChatImageMaxWidthHeight();

            int newServerWidth;
            int newServerHeight;
            if (w > h) {
                float factor = w / MAX;
                newServerHeight = (int) (h / factor);
                newServerWidth = (int) MAX;
            }
            else if (w < h) {
                float factor = h / MAX;
                newServerWidth = (int) (w / factor);
                newServerHeight = (int) MAX;
            }
            else {
                newServerWidth = (int) MAX;
                newServerHeight = (int) MAX;
            }

            dimens[0] = newServerWidth;
            dimens[1] = newServerHeight;
        }
    }
}
