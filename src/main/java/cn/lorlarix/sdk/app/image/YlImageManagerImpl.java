/*
 * Wraps the SDK's image manager so that image URLs are rewritten before loading. registerInstance
 * captures the current Sdk.image() as the delegate on its first call and installs this object
 * through Sdk.Ext.setImageManager. The loading methods with options pass the URL through
 * ImageUrl.replaceUrl and then delegate. In debug builds they show a toast when the options are
 * not YlImageOptions.
 */
package cn.lorlarix.sdk.app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.ImageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;

import java.io.File;

/**
 * 图片加载
 *
 */
public class YlImageManagerImpl implements ImageManager {

    private static YlImageManagerImpl instance;
    private static ImageManager delegate;

    private static final Object lock = new Object();

    private YlImageManagerImpl() {
    }

    /**
     * The delegate is captured only once, on the first call; later calls re-install the same
     * instance.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new YlImageManagerImpl();
                    delegate = Sdk.image();
                }
            }
        }
        Sdk.Ext.setImageManager(instance);
    }

    @Override
    public void bind(ImageView imageView, String url) {
        // This overload passes the URL through without rewriting.
        delegate.bind(imageView, url);
    }

    @Override
    public void bind(ImageView imageView, String url, ImageOptions options) {
        if (options != null && !(options instanceof YlImageOptions)) {
            if (Sdk.app().isDebug()) {
                ToastUtil.show("绑定图片时请使用YlImageOptions参数");
            }
        }

        // The rewrite runs even after the toast, so plain options still get size changes, just no
        // blur.
        url = ImageUrl.replaceUrl(url, options);
        delegate.bind(imageView, url, options);
    }

    @Deprecated
    @Override
    public void bind(ImageView imageView, String url, final Callback.CommonCallback<Drawable> callback) {
        // This deprecated overload only shows a toast in debug builds; it neither loads the image
        // nor calls the callback.
        if (Sdk.app().isDebug()) {
            ToastUtil.show("使用带ImageOptions参数的方法!");
        }
    }

    @Override
    public void bind(ImageView imageView, String url, ImageOptions options, final Callback.CommonCallback<Drawable> callback) {
        if (options != null && !(options instanceof YlImageOptions)) {
            if (Sdk.app().isDebug()) {
                ToastUtil.show("绑定图片时请使用YlImageOptions参数");
            }
        }

        url = ImageUrl.replaceUrl(url, options);
        delegate.bind(imageView, url, options, callback);
    }

    @Override
    public Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        if (options != null && !(options instanceof YlImageOptions)) {
            if (Sdk.app().isDebug()) {
                ToastUtil.show("绑定图片时请使用YlImageOptions参数");
            }
        }

        url = ImageUrl.replaceUrl(url, options);
        return delegate.loadDrawable(url, options, callback);
    }

    @Override
    public Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback) {
        if (options != null && !(options instanceof YlImageOptions)) {
            if (Sdk.app().isDebug()) {
                ToastUtil.show("绑定图片时请使用YlImageOptions参数");
            }
        }

        url = ImageUrl.replaceUrl(url, options);
        return delegate.loadFile(url, options, callback);
    }

    @Override
    public void clearMemCache() {
        delegate.clearMemCache();
    }

    @Override
    public void clearCacheFiles() {
        delegate.clearCacheFiles();
    }
}
