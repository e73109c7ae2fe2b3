/*
 * Turns an image file into a Bitmap sized and shaped for display. decodeBitmap first reads only
 * the dimensions and turns them to the EXIF orientation. It then picks a power-of-two sample size,
 * decodes, and passes the bitmap through rotation, a cropping step and a shaping step. Each step
 * that makes a new bitmap recycles its input, so the caller ends up owning only the returned
 * bitmap. Cancellation is checked before the bounds read and again before the full decode.
 */
package cn.lorlarix.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import cn.lorlarix.common.Callback;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片解码: 按参数缩放, 旋转, 裁剪, 圆角/圆形
 */
public final class ImageDecoder {

    private ImageDecoder() {
    }

    /**
     * Decodes a file at about the options' size (width/height > 0; 0 or less keeps the full size),
     * then applies rotation, crop/square and the round shape. Null for a missing or empty file.
     */
    public static Bitmap decodeBitmap(File file, ImageOptions options, Callback.Cancelable cancelable) throws IOException {
        if (file == null || !file.exists() || file.length() < 1) {
            return null;
        }
        // A null options object is treated as default options.
        if (options == null) {
            options = new ImageOptions();
        }
        checkCancelled(cancelable);
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. If the read
        // fails they are not positive, and calculateSampleSize then keeps full size.
        BitmapFactory.decodeFile(path, bounds);

        int angle = options.isAutoRotate() ? getRotateAngle(path) : 0;
        // The bounds are those of the stored image. For 90 or 270 degrees they are swapped so they
        // can be compared with the wanted size as displayed, e.g. a 4000x3000 file rotated 90
        // degrees counts as 3000x4000.
        int rawWidth = angle % 180 == 0 ? bounds.outWidth : bounds.outHeight;
        int rawHeight = angle % 180 == 0 ? bounds.outHeight : bounds.outWidth;
        int width = options.getWidth();
        int height = options.getHeight();

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.getConfig();
        decode.inSampleSize = calculateSampleSize(rawWidth, rawHeight, width, height);
        checkCancelled(cancelable);
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        // Undecodable data raises an IOException, so null is returned only for a missing or empty
        // file.
        if (bitmap == null) {
            throw new IOException("decode image error: " + path);
        }
        if (angle != 0) {
            bitmap = rotate(bitmap, angle);
        }
        // Cropping needs both sizes positive. Otherwise a square request still takes the centre
        // square at the decoded size.
        if (options.isCrop() && width > 0 && height > 0) {
            bitmap = cut(bitmap, width, height, options.isSquare());
        } else if (options.isSquare()) {
            bitmap = cut2Square(bitmap, true);
        }
        // A circular shape takes precedence over a corner radius; the two are never combined.
        if (options.isCircular()) {
            bitmap = cut2Circular(bitmap);
        } else if (options.getRadius() > 0) {
            bitmap = cut2RoundCorner(bitmap, options.getRadius());
        }
        return bitmap;
    }

    private static void checkCancelled(Callback.Cancelable cancelable) {
        // CancelledException is unchecked here, so it passes through decodeBitmap's throws clause
        // to the caller.
        if (cancelable != null && cancelable.isCancelled()) {
            throw new Callback.CancelledException("cancelled during decode image");
        }
    }

    /**
     * The largest power of two that keeps the image at least as large as the wanted size.
     */
    private static int calculateSampleSize(int rawWidth, int rawHeight, int width, int height) {
        int sampleSize = 1;
        // Non-positive wanted sizes, or raw sizes from a failed bounds read, decode at full size.
        if (width <= 0 || height <= 0 || rawWidth <= 0 || rawHeight <= 0) {
            return sampleSize;
        }
        // Raw 4000x3000 with a wanted 1000x700: 1 becomes 2 (2000x1500), then 4 (1000x750). At 8
        // the width would be 500, below 1000, so the result is 4.
        while (rawWidth / (sampleSize * 2) >= width && rawHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static int getRotateAngle(String path) {
        try {
            // Only the three plain rotations map to an angle. Any other orientation value, or a
            // failure to read EXIF, gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Throwable ex) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can return the source object itself; recycling it then would destroy the
        // result.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * Scales the image to cover width x height (a square of the smaller side when square) and
     * cuts out the centre.
     */
    private static Bitmap cut(Bitmap source, int width, int height, boolean square) {
        if (square) {
            width = height = Math.min(width, height);
        }
        // The larger of the two ratios makes the source cover the target. For example, a 400x400
        // source cut to 200x100 gives scale 0.5, a 400x200 source region, left 0 and top 100.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int srcWidth = Math.round(width / scale);
        int srcHeight = Math.round(height / scale);
        int left = (source.getWidth() - srcWidth) / 2;
        int top = (source.getHeight() - srcHeight) / 2;
        // getConfig can be null, so ARGB_8888 is used in that case.
        Bitmap result = Bitmap.createBitmap(width, height, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + srcWidth, top + srcHeight), new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // Unlike cut2Square, the source is always recycled here.
        source.recycle();
        return result;
    }

    /**
     * The centre square of a bitmap; the source is recycled when asked.
     */
    public static Bitmap cut2Square(Bitmap source, boolean recycleSource) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A bitmap that is already square is returned as is and never recycled, even when
        // recycling is asked for.
        if (size == source.getWidth() && size == source.getHeight()) {
            return source;
        }
        // The square is centred: a 300x200 source gives size 200 with a left offset of 50 and a
        // top offset of 0.
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        if (recycleSource && result != source) {
            source.recycle();
        }
        return result;
    }

    private static Bitmap cut2Circular(Bitmap source) {
        Bitmap square = cut2Square(source, true);
        int size = square.getWidth();
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the image's pixels only where the circle was drawn opaque, so the circle
        // acts as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        square.recycle();
        return result;
    }

    /**
     * Uses the same mask technique as cut2Circular, but with a rounded rectangle of the bitmap's
     * full size; the radius is in the bitmap's pixels.
     */
    private static Bitmap cut2RoundCorner(Bitmap source, int radius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        source.recycle();
        return result;
    }

    public static boolean compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, OutputStream out) throws IOException {
        // Returns Bitmap.compress's result and leaves the stream open for the caller to close.
        return bitmap.compress(format, quality, out);
    }
}
