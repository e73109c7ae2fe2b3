/*
 * Rewrites image URLs on two CDN host patterns so that they request a resized image. getInstance
 * picks a subclass by matching the URL against host regexes. replaceUrl builds that subclass,
 * applies the width and height from ImageOptions and returns newUrl(). It returns the input
 * unchanged when no host matches or options is null. Each subclass strips any earlier processing
 * suffix via getRawUrl before appending its own parameter syntax, and setSize must be called
 * before newUrl for a size to appear.
 */
package cn.lorlarix.sdk.app.image;

import android.text.TextUtils;

import cn.lorlarix.sdk.image.ImageOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片CDN处理器
 */
public abstract class ImageCDNUrl {

    /**
     * The cdn pattern is tested first, and a URL matching neither pattern yields null, so callers
     * must handle null.
     */
    public static ImageCDNUrl getInstance(String url) {
        if (isSe7enOxCloudHost(url)) {
            return new Se7enOxCloudImageUrl(url);
        } else if (isAliCloudHost(url)) {
            return new AliCloudImageUrl(url);
        }
        return null;
    }

    public static boolean isAliCloudHost(String url) {
        boolean validated = false;
        if (!TextUtils.isEmpty(url)) {
            String legalPattern = "(http://|https://)(image)[0-9]*\\.(imghost\\.example)";
            Pattern pattern = Pattern.compile(legalPattern);
            Matcher matcher = pattern.matcher(url);
            validated = matcher.find();
        }
        return validated;
    }

    public static boolean isSe7enOxCloudHost(String url) {
        boolean validated = false;
        if (!TextUtils.isEmpty(url)) {
            // Only the exact "cdn." subdomain matches; a null or empty url skips matching and
            // returns false.
            String legalPattern = "(http://|https://)cdn\\.(imghost\\.example)";
            Pattern pattern = Pattern.compile(legalPattern);
            Matcher matcher = pattern.matcher(url);
            validated = matcher.find();
        }
        return validated;
    }

    protected ImageCDNUrl(String url) {
    }

    /**
     * 设置图片大小
     */
    public abstract void setSize(int width, int height);

    /**
     * 设置图片质量
     */
    public abstract void setQuality(int percent);

    /**
     * 处理前的原始url
     */
    public abstract String getRawUrl(String sourceUrl);

    /**
     * 生成处理后的新url
     */
    public abstract String newUrl();

    public static String replaceUrl(String url, ImageOptions options) {
        ImageCDNUrl cdnUrl = ImageCDNUrl.getInstance(url);
        // Only the size is applied here; quality is never set on this path, so no quality suffix
        // is produced.
        if(cdnUrl != null && options != null) {
            cdnUrl.setSize(options.getWidth(), options.getHeight());
            url = cdnUrl.newUrl();
        }
        return url;
    }

    ////////////////////// impl /////////

    public static class AliCloudImageUrl extends ImageCDNUrl {

        protected AliCloudImageUrl(String url) {
            super(url);
            this.sourceUrl = url;
        }

        @Override
        public String getRawUrl(String sourceUrl) {
            // Everything from the last "@" on is treated as an earlier processing suffix and
            // dropped, so repeated newUrl calls do not stack suffixes.
            if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains("@")) {
                return sourceUrl.substring(0, sourceUrl.lastIndexOf("@"));
            }
            return sourceUrl;
        }

        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setQuality(int percent) {
            this.quality = percent;
        }

        @Override
        public String newUrl() {
            String url = getRawUrl(sourceUrl);
            StringBuilder processParams = new StringBuilder();
            // Both dimensions must be positive; e.g. 200x100 gives "@200w_100h_1e", and quality 80
            // then adds "_80". With quality 80 alone the result is "@_80", because the underscore
            // is always prepended.
            if(width > 0 && height > 0) {
                processParams.append(String.format("%1$dw_%2$dh_1e", width, height));
            }
            if(quality > 0) {
                processParams.append("_" + quality);
            }
            if(processParams.length() > 0) {
                url += "@" + processParams.toString();
            }
            return url;
        }

        private String sourceUrl;
        private int width;
        private int height;
        private int quality;
    }

    /**
     * 七牛
     */
    public static class Se7enOxCloudImageUrl extends ImageCDNUrl {

        protected Se7enOxCloudImageUrl(String url) {
            super(url);
            this.sourceUrl = url;
        }
        
        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setQuality(int percent) {
        }

        @Override
        public String getRawUrl(String sourceUrl) {
            // Everything from the last "?" on is dropped, so any existing query parameters are
            // lost, not only earlier thumbnail ones.
            if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains("?")) {
                return sourceUrl.substring(0, sourceUrl.lastIndexOf("?"));
            }
            return sourceUrl;
        }

        @Override
        public String newUrl() {
            String url = getRawUrl(sourceUrl);
            StringBuilder sb = new StringBuilder();
            // For example, 200x100 yields "?imageMogr2/thumbnail/!200x100r/ignore-error/1".
            // Without a positive size, the URL is returned with its query stripped.
            if (width > 0 && height > 0) {
                sb.append(String.format("/thumbnail/!%1$dx%2$dr", width, height));
            }
            if (sb.length() > 0) {
                url += ("?imageMogr2" + sb.toString() + "/ignore-error/1");
            }
            return url;
        }

        private String sourceUrl;
        private int width;
        private int height;
    }

}
