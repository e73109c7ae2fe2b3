/*
 * Lists images from the external MediaStore, newest first, optionally limited to one bucket
 * (album). getImages runs one ContentResolver query over the columns in projection. It keeps only
 * rows whose file path exists and is readable, and copies each of those rows into an ImageInfo.
 */
package cn.lorlarix.platform.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class ImageMediaUtils {

    /**
     * DATA holds the file path, which getImages uses to check that the file is still on disk.
     */
    private static final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATA
    };

    public static class ImageInfo {
        public  long id;
        public  String path;
        public  long bucketId;
        public  String bucketName;
        public  long dateAdded;

        public ImageInfo(long id, String path, long bucketId, String bucketName, long dateAdded) {
            this.id = id;
            this.path = path;
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.dateAdded = dateAdded;
        }
    }

    public static ArrayList<ImageInfo> getImages(Context context) {
        // -1 is the sentinel meaning every bucket.
        return getImages(context, -1);
    }

    public static ArrayList<ImageInfo> getImages(Context context, long BucketId) {

        //查询条件
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        String selection = null;
        String[] selectionArgs = null;
        // Any id other than -1 filters through a bound selection argument rather than string
        // concatenation.
        if (BucketId != -1) {
            selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            selectionArgs = new String[] { String.valueOf(BucketId)};
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, orderBy);
            if (cursor == null || cursor.getCount() == 0) {
                // Returns null rather than an empty list when the query fails or finds nothing, so
                // callers must null-check.
                return null;
            }
            ArrayList<ImageInfo> images = new ArrayList<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows with no path are skipped.
                if (path == null) {
                    continue;
                }
                File imagePath = new File(path);
                // Rows whose files were deleted or cannot be read are dropped, so the result can
                // be shorter than the cursor count, even empty.
                if (imagePath.exists() && imagePath.canRead()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // MediaStore stores DATE_ADDED in seconds since the epoch, not milliseconds.
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    ImageInfo imageInfo = new ImageInfo(id, path, bucketId, bucketName, dateAdded);
                    images.add(imageInfo);
                }
            }
            return images;
        } finally {
            // The finally block closes the cursor on every return path, including the early null
            // return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
