/*
 * Binds images to ImageViews, or loads them as drawables or files. Each load checks a size-aware
 * memory cache first, then a file on disk, and for http(s) URLs downloads into the cache
 * directory. bind and loadDrawable build a MemCacheKey from the URL, the decode size and the
 * options, then start a LoadTask. The task fetches the file with getFile, decodes it and fills the
 * memory cache; on the main thread it sets the image only if the view is still tagged with that
 * task. loadFile skips decoding and lets its callback accept or reject a cached file first.
 * registerInstance creates the single instance and hands it to Sdk.Ext.
 */
package cn.lorlarix.sdk.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.task.AbsTask;
import cn.lorlarix.common.task.PriorityExecutor;
import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.sdk.ImageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.encrypt.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * 默认图片加载: http(s) images are downloaded into the file cache (cache dir, one file per URL),
 * local files ("file://" or a path) are read in place; decoded bitmaps stay in a memory cache.
 * Loading runs in the background, results arrive on the main thread.
 */
public final class ImageManagerImpl implements ImageManager {

    private static final Object lock = new Object();
    /**
     * Volatile so a thread that reads a non-null instance outside the lock sees a fully
     * constructed object, as double-checked locking needs.
     */
    private static volatile ImageManagerImpl instance;

    /**
     * Shared by every LoadTask and every loadFile task, so image work is queued apart from the
     * task controller's default executor.
     */
    private static final Executor EXECUTOR = new PriorityExecutor(3);
    /**
     * Used whenever a caller passes null options: automatic size, RGB_565, no placeholders,
     * loading drawable forced, CENTER_CROP for the image.
     */
    private static final ImageOptions DEFAULT_OPTIONS = new ImageOptions();

    /**
     * Capacity is counted in bytes because sizeOf returns bytes: with a 256 MB heap limit the
     * cache holds up to 32 MB of bitmaps before evicting the least recently used.
     */
    private final LruCache<MemCacheKey, Bitmap> memCache = new LruCache<MemCacheKey, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(MemCacheKey key, Bitmap value) {
            // Bytes held by the pixels: a 1080x1920 RGB_565 bitmap has 2160 row bytes, so it
            // counts 2160 * 1920 = 4,147,200.
            return value.getRowBytes() * value.getHeight();
        }
    };

    private ImageManagerImpl() {
    }

    /**
     * Safe to call more than once: later calls reuse the same instance and register it again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ImageManagerImpl();
                }
            }
        }
        Sdk.Ext.setImageManager(instance);
    }

    @Override
    public void bind(ImageView view, String url) {
        bind(view, url, null, null);
    }

    @Override
    public void bind(ImageView view, String url, ImageOptions options) {
        bind(view, url, options, null);
    }

    @Override
    public void bind(ImageView view, String url, Callback.CommonCallback<Drawable> callback) {
        bind(view, url, null, callback);
    }

    @Override
    public void bind(final ImageView view, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        if (options == null) {
            options = DEFAULT_OPTIONS;
        }
        // The key is built first, so the cache lookup and the task started below use the same
        // decode size.
        MemCacheKey key = new MemCacheKey(memUrl(url, options, view), options);
        // a recycled view shows only the image it was bound to last
        Object oldLoad = view.getTag(R.id.yl_image_load_task);
        // Only a LoadTask tag is cancelled; its callbacks still run, but isBoundView no longer
        // matches once the tag changes.
        if (oldLoad instanceof LoadTask) {
            ((LoadTask) oldLoad).cancel();
        }
        // A null or empty URL never hits the cache; it falls through to a task whose getFile fails
        // with "empty image url".
        Bitmap cached = TextUtils.isEmpty(url) ? null : memCache.get(key);
        // On a hit everything happens synchronously on the caller's thread: no task starts, and
        // the callback gets onSuccess then onFinished before bind returns.
        if (cached != null) {
            ReusableBitmapDrawable drawable = new ReusableBitmapDrawable(view.getResources(), cached);
            drawable.setMemCacheKey(key);
            view.setScaleType(options.getImageScaleType());
            view.setImageDrawable(drawable);
            if (callback != null) {
                callback.onSuccess(drawable);
                callback.onFinished();
            }
            return;
        }
        Drawable loading = options.getLoadingDrawable(view.getContext());
        // With forceLoadingDrawable off, a recycled view that already shows an image keeps it
        // until the new one arrives.
        if (loading != null && (options.isForceLoadingDrawable() || view.getDrawable() == null)) {
            view.setScaleType(options.getPlaceholderScaleType());
            view.setImageDrawable(loading);
        }
        LoadTask task = new LoadTask(url, options, key, view, callback);
        // The tag must be set before starting, because the task's isBoundView compares the view's
        // tag with itself to decide whether it may still touch the view.
        view.setTag(R.id.yl_image_load_task, task);
        Sdk.task().start(task);
    }

    @Override
    public Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        if (options == null) {
            options = DEFAULT_OPTIONS;
        }
        // With no view, an automatic size always resolves to the screen size, so the key differs
        // from a bind of the same URL into a laid-out view.
        return Sdk.task().start(new LoadTask(url, options, new MemCacheKey(memUrl(url, options, null), options), null, callback));
    }

    @Override
    public Callback.Cancelable loadFile(final String url, ImageOptions options, final Callback.CacheCallback<File> callback) {
        // Runs the file lookup on EXECUTOR. A cached download is offered to the callback's onCache
        // first; only if that returns true is the file kept. Otherwise the file is fetched again.
        return Sdk.task().start(new AbsTask<File>() {
            private boolean fromCache;

            @Override
            public Executor getExecutor() {
                return EXECUTOR;
            }

            @Override
            protected File doBackground() throws Throwable {
                File cached = cacheFile(url);
                // fromCache marks that the callback has already seen the file through onCache.
                if (cached != null && cached.exists() && onCacheOnMainThread(cached)) {
                    fromCache = true;
                    return cached;
                }
                // A rejected file is deleted, because getFile reuses any file that exists at the
                // cache path and would never download again.
                if (cached != null) {
                    cached.delete();
                }
                return getFile(url);
            }

            // Blocks the worker thread until onCache has run on the main thread, and returns its
            // answer.
            private boolean onCacheOnMainThread(final File file) throws InterruptedException {
                // A one-element array lets the anonymous Runnable write a result; countDown before
                // await returns makes that write visible to this thread.
                final boolean[] trust = new boolean[1];
                final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
                Sdk.task().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            trust[0] = callback.onCache(file);
                        } finally {
                            // countDown in finally releases the waiting worker even when onCache
                            // throws; trust then stays false.
                            latch.countDown();
                        }
                    }
                });
                latch.await();
                return trust[0];
            }

            @Override
            protected void onSuccess(File result) {
                // A file accepted through onCache was already delivered, so onSuccess only reports
                // fresh downloads and local files.
                if (!fromCache) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                callback.onError(ex, isCallbackError);
            }

            @Override
            protected void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            protected void onFinished() {
                callback.onFinished();
            }
        });
    }

    @Override
    public void clearMemCache() {
        // Only decoded bitmaps are dropped; files on disk stay.
        memCache.evictAll();
    }

    @Override
    public void clearCacheFiles() {
        File dir = cacheDir();
        // listFiles gives null when the directory cannot be read; the directory itself is kept,
        // only its entries are deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                IOUtil.deleteFileOrDir(file);
            }
        }
    }

    /**
     * The URL plus the size an automatic-size image is decoded at.
     */
    private static String memUrl(String url, ImageOptions options, ImageView view) {
        int[] size = decodeSize(options, view);
        return url + "#" + size[0] + "x" + size[1];
    }

    /**
     * The options' size; automatic (0): the view's laid-out or declared size, else the screen.
     */
    private static int[] decodeSize(ImageOptions options, ImageView view) {
        int width = options.getWidth();
        int height = options.getHeight();
        // One zero dimension is enough: both are then recomputed, and any explicit value in the
        // other is dropped.
        if (width == 0 || height == 0) {
            width = 0;
            height = 0;
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The laid-out size comes first, then a positive declared size. MATCH_PARENT or
                // WRAP_CONTENT in a view not yet measured gives 0 here.
                width = view.getWidth() > 0 ? view.getWidth() : params != null && params.width > 0 ? params.width : 0;
                height = view.getHeight() > 0 ? view.getHeight() : params != null && params.height > 0 ? params.height : 0;
            }
            // If either side is still unknown, both sides fall back to the screen: e.g. width 200
            // with height 0 becomes the full screen size.
            if (width <= 0 || height <= 0) {
                width = DensityUtil.getScreenWidth();
                height = DensityUtil.getScreenHeight();
            }
        }
        return new int[]{width, height};
    }

    private static File cacheDir() {
        File dir = new File(Sdk.app().getCacheDir(), "yl_image_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean isNetworkUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Where a network image is (or will be) kept; null for a local file.
     */
    private static File cacheFile(String url) {
        // The file name is MD5.md5 of the full URL, query included.
        return isNetworkUrl(url) ? new File(cacheDir(), MD5.md5(url)) : null;
    }

    /**
     * The local file of an image: downloaded into the file cache when not there yet.
     */
    private static File getFile(String url) throws Throwable {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty image url");
        }
        if (!isNetworkUrl(url)) {
            return new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        File file = cacheFile(url);
        // Any file already at the cache path is returned as is; only a missing file triggers a
        // download.
        if (!file.exists()) {
            byte[] bytes = Sdk.http().getSync(new RequestParams(url), byte[].class);
            // The download is written to a temp file in the same directory, so a partly written
            // file never appears under the cache name that cacheFile checks.
            File temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            FileOutputStream out = new FileOutputStream(temp);
            try {
                out.write(bytes);
            } finally {
                IOUtil.closeQuietly(out);
            }
            // renameTo stays within one directory; if it fails the load ends with an IOException
            // instead of returning a missing file.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
        }
        return file;
    }

    /**
     * Loads one image: file (cache or download), decode, memory cache; binds it when a view waits.
     */
    private class LoadTask extends AbsTask<Drawable> {
        private final String url;
        private final ImageOptions options;
        private final MemCacheKey key;
        private final ImageView view;
        private final Callback.CommonCallback<Drawable> callback;
        /**
         * Resolved from the view when the task is constructed, on the calling thread, so it
         * matches the size encoded in the key.
         */
        private final int[] size;

        LoadTask(String url, ImageOptions options, MemCacheKey key, ImageView view, Callback.CommonCallback<Drawable> callback) {
            this.url = url;
            this.options = options;
            this.key = key;
            this.view = view;
            this.callback = callback;
            this.size = decodeSize(options, view);
        }

        @Override
        public Executor getExecutor() {
            return EXECUTOR;
        }

        @Override
        protected Drawable doBackground() throws Throwable {
            // Checked again because another task for the same key may have filled the cache since
            // the task was queued.
            Bitmap bitmap = memCache.get(key);
            if (bitmap == null) {
                File file = getFile(url);
                ImageOptions decodeOptions = options;
                // An automatic size is replaced with the resolved one, so the decoder always gets
                // concrete dimensions.
                if (options.getWidth() == 0 || options.getHeight() == 0) {
                    decodeOptions = copyWithSize(options, size[0], size[1]);
                }
                bitmap = ImageDecoder.decodeBitmap(file, decodeOptions, this);
                if (bitmap == null) {
                    // A null result from the decoder counts as a failed load, and nothing is
                    // cached.
                    throw new IOException("no image at " + url);
                }
                memCache.put(key, bitmap);
            }
            // Built with the application's resources, because view may be null for loadDrawable.
            ReusableBitmapDrawable drawable = new ReusableBitmapDrawable(Sdk.app().getResources(), bitmap);
            drawable.setMemCacheKey(key);
            return drawable;
        }

        private boolean isBoundView() {
            return view != null && view.getTag(R.id.yl_image_load_task) == this;
        }

        @Override
        protected void onSuccess(Drawable result) {
            // The view is updated only while it is still tagged with this task, but the callback
            // hears of success either way.
            if (isBoundView()) {
                view.setScaleType(options.getImageScaleType());
                view.setImageDrawable(result);
                if (options.isFadeIn()) {
                    AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                    fadeIn.setDuration(300);
                    view.startAnimation(fadeIn);
                }
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
            // The failure drawable is set only for a load error; it is skipped when
            // isCallbackError is set.
            if (isBoundView() && !isCallbackError) {
                Drawable failure = options.getFailureDrawable(view.getContext());
                if (failure != null) {
                    view.setScaleType(options.getPlaceholderScaleType());
                    view.setImageDrawable(failure);
                }
            }
            if (callback != null) {
                callback.onError(ex, isCallbackError);
            }
        }

        @Override
        protected void onCancelled(Callback.CancelledException cex) {
            if (callback != null) {
                callback.onCancelled(cex);
            }
        }

        @Override
        protected void onFinished() {
            if (isBoundView()) {
                // The tag is cleared only while it still points to this task, so a newer bind's
                // tag is left alone.
                view.setTag(R.id.yl_image_load_task, null);
            }
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Copies exactly the fields that ImageOptions.equals compares; placeholders, scale types and
     * fade-in keep their defaults, since decoding does not read them.
     */
    private static ImageOptions copyWithSize(ImageOptions options, int width, int height) {
        return new ImageOptions.Builder()
                .setSize(width, height)
                .setCrop(options.isCrop())
                .setRadius(options.getRadius())
                .setSquare(options.isSquare())
                .setCircular(options.isCircular())
                .setAutoRotate(options.isAutoRotate())
                .setConfig(options.getConfig())
                .build();
    }
}
