/*
 * Bitmap drawable that carries a replaceable MemCacheKey through ReusableDrawable, so callers can
 * find the cache entry it belongs to.
 */
package cn.lorlarix.sdk.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A {@link android.graphics.drawable.BitmapDrawable} that remembers the memory cache key it belongs to.
 */
final class ReusableBitmapDrawable extends BitmapDrawable implements ReusableDrawable {

    /**
     * Null until setMemCacheKey is called, so readers must handle a missing key.
     */
    private MemCacheKey memCacheKey;

    public ReusableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public MemCacheKey getMemCacheKey() {
        return memCacheKey;
    }

    @Override
    public void setMemCacheKey(MemCacheKey key) {
        memCacheKey = key;
    }

}
