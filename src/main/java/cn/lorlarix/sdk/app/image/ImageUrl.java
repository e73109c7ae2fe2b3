/*
 * Rewrites image URLs on two CDN host patterns so they request resized, blurred or reformatted
 * variants. getInstance picks the subclass by matching the host with a regex. replaceUrl applies
 * the options' size, adds blur from YlImageOptions, and returns newUrl. The Ali variant appends
 * parameters after "@", and the other appends an "?imageMogr2" query. URLs matching neither
 * pattern are returned unchanged.
 */
package cn.lorlarix.sdk.app.image;

import android.text.TextUtils;

import cn.lorlarix.sdk.image.ImageOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片网址
 *
 */
public abstract class ImageUrl {
    /**
     * 获取ɪɴѕᴛᴀɴᴄᴇ
     *
     * @param url 图片网址
     */
    public static ImageUrl getInstance(String url) {
        // The cdn pattern is checked first; any other host gives null.
        return isSe7enOxCloudHost(url) ? new Se7enOxCloudImageUrl(url)
                : isAliCloudHost(url) ? new AliCloudImageUrl(url) : null;
    }

    /**
     * 是否是阿里云域名
     *
     * @param url 图片网址
     */
    public static boolean isAliCloudHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String pattern = "(http://|https://)(image)[0-9]*\\.(photohost\\.example)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        return m.find();
    }

    /**
     * 是否是七牛域名
     *
     * @param url 图片网址
     */
    public static boolean isSe7enOxCloudHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String pattern = "(http://|https://)cdn\\.(photohost\\.example)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        return m.find();
    }

    /**
     * 替换url
     *
     * @param url 图片网址
     * @param options 选项
     */
    public static String replaceUrl(String url, ImageOptions options) {
        // When the URL matches a known host, options must be non-null because its width and height
        // are read; plain ImageOptions get resizing but no blur.
        ImageUrl imageUrl = ImageUrl.getInstance(url);
        if (imageUrl != null) {
            imageUrl.setSize(options.getWidth(), options.getHeight());
            if (options instanceof YlImageOptions) {
                YlImageOptions ylOptions = (YlImageOptions) options;
                imageUrl.setBlur(ylOptions.isBlur(), ylOptions.getBlurRadius(), ylOptions.getBlurSigma());
            }
            return imageUrl.newUrl();
        }
        return url;
    }

    /**
     * The base ignores the URL; each subclass stores its own copy.
     */
    protected ImageUrl(String url) {
    }

    public abstract String getRawUrl(String url);

    public abstract void setSize(int width, int height);

    public abstract void setBlur(boolean blur, int radius, int sigma);

    public abstract void setQuality(int quality);

    public abstract String newUrl();

    /**
     * 转换到指定图片格式, 如果原图片已设置格式,则替换为参数 format 指定的格式
     *
     * @param format 图片格式 {@link FORMAT_JPEG}, {@link FORMAT_WEBP}
     */
    public abstract String toFormat(@FORMAT_TYPE String format);

    public static final String FORMAT_JPEG = "jpg";
    public static final String FORMAT_WEBP = "webp";

    /**
     * With SOURCE retention the annotation marks allowed format strings in source only and is not
     * kept in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FORMAT_TYPE {}

    /**
     * 阿里云
     */
    public static class AliCloudImageUrl extends ImageUrl {
        String url;
        int quality;
        int width, height;
        boolean blur;
        int blurRadius, blurSigma;

        protected AliCloudImageUrl(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public String getRawUrl(String url) {
            // Cuts from the last "@"; for example, "x.jpg@100w_100h_1e" becomes "x.jpg", so newUrl
            // rebuilds the parameters instead of stacking them.
            if (!TextUtils.isEmpty(url) && url.contains("@")) {
                return url.substring(0, url.lastIndexOf("@"));
            } else {
                return url;
            }
        }

        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setBlur(boolean blur, int radius, int sigma) {
            this.blur = blur;
            this.blurRadius = radius;
            this.blurSigma = sigma;
        }

        /**
         * 图片质量
         */
        @Override
        public void setQuality(int quality) {
            this.quality = quality;
        }

        /**
         * 在原图网址后用 @ 拼接尺寸、质量和模糊参数
         */
        @Override
        public String newUrl() {
            String url = getRawUrl(this.url);
            StringBuilder sb = new StringBuilder();

            // For example, 120x120, quality 80 and blur 50/20 give
            // "x.jpg@120w_120h_1e_80_50-20bl"; quality is set only through setQuality.
            if (width > 0 && height > 0) {
                sb.append(String.format("%1$dw_%2$dh_1e", width, height));
            }
            if (quality > 0) {
                sb.append("_" + quality);
            }
            if (blur) {
                sb.append("_");
                sb.append(String.format("%1$d-%2$dbl", blurRadius, blurSigma));
            }

            if (sb.length() > 0) {
                url = url + "@" + sb.toString();
            }
            return url;
        }

        @Override
        public String toFormat(@FORMAT_TYPE String format) {
            // This works on the stored URL, not on newUrl's output.
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            String f = "." + format;

            String append = null;

            int index = url.indexOf("@");
            if (index == -1) {
                append = "@" + f;

            } else {
                // 判断是否已经有格式了
                String suffix = url.substring(index, url.length());
                if (!suffix.contains(f)) {
                    append = f;
                }
            }

            return TextUtils.isEmpty(append) ? url : url + append;
        }
    }

    /**
     * 七牛云
     */
    public static class Se7enOxCloudImageUrl extends ImageUrl {
        String url;
        int width, height;
        boolean blur;
        int blurRadius, blurSigma;

        protected Se7enOxCloudImageUrl(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public String getRawUrl(String url) {
            // Cuts from the last "?", dropping any earlier processing query.
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                return url.substring(0, url.lastIndexOf("?"));
            } else {
                return url;
            }
        }

        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setBlur(boolean blur, int radius, int sigma) {
            this.blur = blur;
            this.blurRadius = radius;
            this.blurSigma = sigma;
        }

        @Override
        public void setQuality(int quality) {
        }

        @Override
        public String newUrl() {
            String url = getRawUrl(this.url);

            StringBuilder sb = new StringBuilder();
            // For example, 120x120 with blur 50/20 gives
            // "x.png?imageMogr2/thumbnail/120x120>/blur/50x20/ignore-error/1".
            if (width > 0 && height > 0) {
                sb.append(String.format("/thumbnail/%1$dx%2$d>", width, height));
            }
            if (blur) {
                sb.append(String.format("/blur/%1$dx%2$d", blurRadius, blurSigma));
            }

            if (sb.length() > 0) {
                url = url + "?imageMogr2" + sb.toString() + "/ignore-error/1";
            }

            return url;
        }

        /**
         * 转换到指定图片格式, 如果原图片已设置格式,则替换为参数 format 指定的格式
         *
         * @param format 图片格式
         */
        @Override
        public String toFormat(@FORMAT_TYPE String format) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            String result;

            String tempUrl = url;

            // It finds the last "imageMogr2" first and falls back to the "imageMogr/v2/" form.
            int index = tempUrl.lastIndexOf("imageMogr2");
            if (index <= -1) {
                index = tempUrl.lastIndexOf("imageMogr/v2/");
            }

            // With no processing query, a new one is started; for example, "x.png" with webp
            // becomes "x.png?imageMogr2/format/webp".
            if (index <= -1) {
                if (!tempUrl.endsWith("?")) {
                    tempUrl += "?";
                }
                result = tempUrl + "imageMogr2/format/" + format;

            } else {
                String suffix = tempUrl.substring(index, tempUrl.length());

                final String FORMAT = "/format/";
                int idx = suffix.indexOf(FORMAT);
                if (idx <= -1) {
                    result = tempUrl + FORMAT + format;
                } else {
                    // The old value runs up to the next "/" or the end; replace() swaps every
                    // occurrence of "/format/old" in the whole URL.
                    int start = idx + FORMAT.length();
                    int end = suffix.indexOf("/", start);
                    if (end == -1) {
                        end = suffix.length();
                    }
                    String oldFormat = suffix.substring(start, end);

                    result = tempUrl.replace(FORMAT + oldFormat, FORMAT + format);
                }

            }

            return result;
        }
    }
}
