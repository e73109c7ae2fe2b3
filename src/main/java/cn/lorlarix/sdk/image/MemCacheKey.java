/*
 * Key that pairs an image URL with its ImageOptions, so one URL loaded with different options gets
 * a separate entry.
 */
package cn.lorlarix.sdk.image;

final class MemCacheKey {

    public final String url;
    public final ImageOptions options;

    public MemCacheKey(final String url, final ImageOptions options) {
        this.url = url;
        this.options = options;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MemCacheKey that = (MemCacheKey) o;
        return url.equals(that.url) &&
                options.equals(that.options);
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here and in equals, or these calls throw
        // NullPointerException; 31 mixes the two hashes in the usual Java way.
        int result = url.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return url + options.toString();
    }
}
