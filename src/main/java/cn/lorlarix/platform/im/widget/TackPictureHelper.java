/*
 * Starts the system camera to take a photo into a new media-store entry and keeps that entry's
 * file path, so the picture can be found after the camera returns. openCamera prepares the target
 * through getCameraUri and starts the capture with the stored request code. onActivityResult or
 * onTackPictureOk then announces the file to the media scanner and yields its path. The helper is
 * Parcelable and is saved and restored under one Bundle key, so the pending path survives activity
 * recreation between those calls.
 */
package cn.lorlarix.platform.im.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.io.File;

public class TackPictureHelper implements Parcelable {

    private int requestCode;
    /**
     * File URI of the capture target: first a file from BitmapUtils, then replaced by the
     * media-store file path once getCameraUri succeeds.
     */
    private Uri imageUri;

    public TackPictureHelper(int requestCode) {
        this.requestCode = requestCode;
        File file = BitmapUtils.getBitmapSDFile();
        if (file != null) {
            imageUri = Uri.fromFile(file);
        }
    }

    private TackPictureHelper(Parcel in) {
        requestCode = in.readInt();
        String path = in.readString();
        imageUri = path == null ? null : Uri.parse("file://" + path);
    }

    public static TackPictureHelper onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the key that onSaveInstanceState writes; a bundle without that key yields null.
        return savedInstanceState.getParcelable("tabk_picture_helper_instance");
    }

    /**
     * Reads the file path of the first row from the DATA column; an IllegalArgumentException is
     * logged and gives null, and the cursor is closed either way.
     */
    private static String getRealImagePathFromURI(Uri contentUri, ContentResolver resolver) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = resolver
                    .query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            YLLog.e(e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    YLLog.e(e.getMessage());
                }
            }

        }
        return path;
    }

    public void openCamera(Activity activity) {
        // Without mounted external storage, the camera is not started and nothing is reported.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Uri uri = getCameraUri(activity);
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the picture to this URI instead of returning it in the result
            // intent.
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(i, requestCode);
        }
    }

    private Uri getCameraUri(Context context) {
        Uri uri = null;
        try {
            String imageName = BitmapUtils.makeBitmapSDFileName();// 获取文件名
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageName);
            // The new row's content URI becomes the camera target, and its file path is kept in
            // imageUri for use after the capture.
            Uri insertedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            String path = getRealImagePathFromURI(insertedUri, context.getContentResolver());
            // A null path throws here and is caught below. In that case imageUri keeps its
            // previous value and that value is returned as the camera target.
            imageUri = Uri.fromFile(new File(path));
            uri = insertedUri;
        } catch (Exception e) {
            YLLog.e(e.getMessage());
        }
        return uri != null ? uri : imageUri;
    }

    public Uri getUri() {
        return imageUri;
    }

    public void openCamera(Fragment fragment) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (fragment.getActivity() != null) {
                Uri uri = getCameraUri(fragment.getActivity());
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fragment.startActivityForResult(i, requestCode);
            }
        }
    }


    /**
     * Consumes only a successful result with this helper's request code; the path is discarded
     * here, so callers read it afterwards through getUri.
     */
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            onTackPictureOk(context);
            return true;
        }
        return false;
    }


    public String onTackPictureOk(Context context) {
        if (imageUri == null) {
            return null;
        }
        // The path is returned even when storage is missing; in that case only the scan broadcast
        // is skipped and a toast is shown.
        String path = imageUri.getPath();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show( "请检查SD卡是否存在!");
        } else {
            if (context != null) {
                // Asks the media scanner to index the new picture so that galleries can list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            }
        }
        return path;
    }


    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tabk_picture_helper_instance", this);

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeString(imageUri == null ? null : imageUri.getPath());


    }


    public static final Parcelable.Creator<TackPictureHelper> CREATOR = new Parcelable.Creator<TackPictureHelper>() {

        @Override
        public TackPictureHelper createFromParcel(Parcel source) {
            return new TackPictureHelper(source);
        }

        @Override
        public TackPictureHelper[] newArray(int size) {
            return new TackPictureHelper[size];
        }
    };
}
