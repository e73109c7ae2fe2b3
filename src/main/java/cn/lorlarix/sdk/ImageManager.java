package cn.lorlarix.sdk;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.image.ImageOptions;

import java.io.File;

/**
 * 图片加载: by URL (http/https) or local file path, with a memory and a file cache.
 */
public interface ImageManager {

    void bind(ImageView view, String url);

    void bind(ImageView view, String url, ImageOptions options);

    void bind(ImageView view, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView view, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    /**
     * The image file (downloaded into the file cache); a cached file goes to onCache first.
     */
    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);

    void clearMemCache();

    void clearCacheFiles();
}
