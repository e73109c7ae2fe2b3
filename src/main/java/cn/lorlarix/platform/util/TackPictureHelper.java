/*
 * Launches a camera capture into a temp file and keeps its target across host recreation by being
 * Parcelable. The constructor fixes the output Uri from BitmapUtils.getBitmapTempFile().
 * openCamera starts the capture intent with that Uri as EXTRA_OUTPUT, under the stored request
 * code. onActivityResult checks that code and, on RESULT_OK, asks the media scanner to index the
 * file. Save it with onSaveInstanceState and restore it with onRestoreInstanceState so the same
 * code and Uri survive if the host is recreated while the camera is open.
 */
package cn.lorlarix.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.util.ToastUtil;

/**
 * 拍照Parcelable
 */
public class TackPictureHelper implements Parcelable {
    public static final Parcelable.Creator<TackPictureHelper> CREATOR = new Parcelable.Creator<TackPictureHelper>() {
        @Override
        public TackPictureHelper createFromParcel(Parcel in) {
            return new TackPictureHelper(in);
        }

        @Override
        public TackPictureHelper[] newArray(int size) {
            return new TackPictureHelper[size];
        }
    };
    private int requestCode;
    private Uri uri;

    public TackPictureHelper(int requestCode) {
        this.requestCode = requestCode;
        // The file is chosen once here, so every capture from this instance writes to the same
        // path.
        this.uri = Uri.fromFile(BitmapUtils.getBitmapTempFile());
    }

    private TackPictureHelper(Parcel in) {
        requestCode = in.readInt();
        String path = in.readString();
        uri = Uri.parse("file://"+path);
    }

    public void openCamera(Activity activity) {
        // When storage is not mounted, nothing is launched and the caller gets no feedback.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public Uri getUri() {
        return uri;
    }


    public void openCamera(Fragment fragment) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // The intent is launched only while the fragment is attached to an activity.
            if (fragment.getActivity() != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fragment.startActivityForResult(intent, requestCode);
            }

        }
    }

    /**
     * data is ignored because the camera writes the image to uri rather than returning it in the
     * intent.
     */
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // The path returned here is discarded; callers read it through getUri().
            onTackPictureOk(context);
            return true;
        } else {
            return false;
        }
    }

    public String onTackPictureOk(Context context) {
        String path = uri.getPath();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show("请检查SD卡是否存在!");
        } else {
            if (context != null) {
                // The scan broadcast makes the new image show up in media queries such as
                // ImageMediaUtils.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }
        // The path is returned even when storage is missing and no scan was requested.
        return path;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tabk_picture_helper_instance", this);
    }

    public static TackPictureHelper onRestoreInstanceState(Bundle savedInstanceState) {
        // Returns null when nothing was saved under this key, which must match the one used in
        // onSaveInstanceState.
        return savedInstanceState.getParcelable("tabk_picture_helper_instance");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        // The write order, an int then a string, must match the read order in the Parcel
        // constructor.
        dest.writeString(uri.getPath());
    }
}
