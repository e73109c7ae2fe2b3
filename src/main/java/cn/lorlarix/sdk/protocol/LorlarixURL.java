/*
 * Parses strings of the "lorlarix" scheme into authority, host, path without its leading slash,
 * fragment and a query wrapper, and rebuilds them into a URL string with toURL. newInstance gates
 * construction through checkoutScheme, so it returns null for empty text or any other scheme. The
 * nested Arguments class copies every query parameter into a map and also lifts named ones
 * (animation type and direction, nick, destroy flag, JS callbacks, a callback URL and a
 * JSON-decoded Bundle under "args") into fields. Its toString writes those fields first and then
 * the remaining map entries, and toURL uses that as the encoded query. setAuthority, setPath,
 * setQuery and setFragment change what toURL later writes; setUri does not, since toURL never
 * reads uri.
 */
package cn.lorlarix.sdk.protocol;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.ex.JsonException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class LorlarixURL {
    public static final String SCHEME = "lorlarix";

    private Uri uri;
    private String authority;
    private String host;
    private String path;
    private String fragment;
    private Arguments query;

    public static boolean checkoutScheme(String url) {
        boolean check = false;
        if (!TextUtils.isEmpty(url)) {
            String tag = "://";
            int indexTag = url.indexOf(tag);
            if (indexTag > 0) {
                String scheme = url.substring(0, indexTag);
                check = scheme.equalsIgnoreCase(SCHEME);
            }
        }
        return check;
    }

    public static LorlarixURL newInstance(String url) {
        LorlarixURL _url = null;
        if (!TextUtils.isEmpty(url) && checkoutScheme(url)) {
            _url = new LorlarixURL(url);
        }
        return _url;
    }

    private LorlarixURL(String url) {
        uri = Uri.parse(url);
        authority = uri.getAuthority();
        host = uri.getHost();
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            this.path = path.substring(1, path.length());
        }

        query = new Arguments(uri);
        fragment = uri.getFragment();
    }

    public static String getScheme() {
        return SCHEME;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri mUri) {
        this.uri = mUri;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String mAuthority) {
        authority = mAuthority;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    /**
     * Strips one more leading slash from the stored path, which only matters for a value given
     * through setPath or a URL whose path began with "//"; for example "/home" becomes "home", and
     * a null path stays null.
     */
    public String getFixedPath() {
        String path = getPath();
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        return path;
    }

    public void setPath(String mPath) {
        path = mPath;
    }

    public Arguments getQuery() {
        return query;
    }

    public void setQuery(Arguments mQuery) {
       this.query = mQuery;
    }

    /**
     * Passes the stored fragment through decodeString, so an absent fragment comes back as ""
     * rather than null.
     */
    public String getFragment() {
        return decodeString(fragment);
    }

    /**
     * Stores the form-encoded text, and null or empty input is stored as "".
     */
    public void setFragment(String mRef) {
        fragment = encodeString(mRef);
    }

    public boolean isPage() {
        return HostName.PAGE.equals(getHost());
    }

    public boolean isHybrid() {
        return HostName.HYBRID.equals(getHost());
    }

    /**
     * Authority and path are handed to the builder as already encoded, and the query is the string
     * from Arguments.toString, which is null when nothing was written.
     */
    public String toURL() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME);
        builder.encodedAuthority(authority);
        builder.encodedPath(path);
        builder.encodedQuery(query.toString());
        builder.fragment(fragment);
        return builder.build().toString();
    }

    /**
     * isPage and isHybrid compare these values case-sensitively, while
     * ProtocolManagerImpl.postService compares WEB and NETWORK ignoring case.
     */
    public interface HostName {
        public static final String PAGE = "pagehost";
        public static final String WEB = "webhost";
        public static final String NETWORK = "network";
        public static final String HYBRID = "hybird";
    }

    /**
     * Null or empty input becomes ""; anything else is form-encoded as UTF-8, so a space becomes
     * "+", and the text is returned unchanged if the charset is rejected.
     */
    public static String encodeString(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Mirror of encodeString: null or empty gives "", and "+" decodes back to a space.
     */
    public static String decodeString(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return text;
    }


    public static class Arguments {
        private static final String ARGS_KEY_NAME = "args";

        /**
         * Raw query values keyed by parameter name: a String when the key appears once and a
         * List<String> when it repeats.
         */
        private HashMap<String, Object> params;
        private String animeType;
        private String direction;
        private String nickName;
        private String jsFinishCallback;
        private String jsFailedCallback;
        private Boolean destroy;
        private Bundle args; // 业务参数
        private String callback; // 回调

        public enum Direction {
            PUSH, POP
        }

        {
            params = new HashMap<String, Object>();
        }

        /**
         * For "?a=1&a=2&b=3" params becomes a to ["1","2"] and b to "3".
         */
        private Arguments(Uri uri) {
            Set<String> set = uri.getQueryParameterNames();
            for (String key : set) {
                List<String> value = uri.getQueryParameters(key);
                if (value != null && !value.isEmpty()) {
                    if (value.size() == 1) {
                        params.put(key, value.get(0));
                    } else {
                        params.put(key, value);
                    }
                }
            }

            direction = uri.getQueryParameter("anime_direction");
            animeType = uri.getQueryParameter("anime_type");
            nickName = uri.getQueryParameter("nick");
            jsFinishCallback = uri.getQueryParameter("js_finish_callback");
            jsFailedCallback = uri.getQueryParameter("js_failed_callback");
            // destroy stays null when the parameter is absent, so toString leaves it out; any
            // value other than "true" in any case parses as false.
            String des = uri.getQueryParameter("destory");
            if (!TextUtils.isEmpty(des)) {
                destroy = Boolean.parseBoolean(des);
            }
            // A JSON failure is only logged, leaving args null, and the rest of the parsing still
            // runs.
            try {
                args = Sdk.json().decode(uri.getQueryParameter(ARGS_KEY_NAME), Bundle.class);
            } catch (JsonException e) {
                LogUtil.e(e.getMessage(), e);
            }
            callback = uri.getQueryParameter("callback");
        }

        /**
         * Type "1" or "2" gives a horizontal slide and "10" a vertical one, with POP reversing the
         * side; any other type gives DEFAULT. For example, type "1" with no direction is PUSH,
         * giving SLIDE_RIGHT_IN, and with "pop" gives SLIDE_LEFT_IN.
         */
        public Anims getAnims() {
            Anims temp = Anims.DEFAULT;
            if ("1".equals(animeType)) {
                temp = (Direction.PUSH == getFormatDirection()) ? Anims.SLIDE_RIGHT_IN : Anims.SLIDE_LEFT_IN;
            } else if ("2".equals(animeType)) {
                temp = (Direction.PUSH == getFormatDirection()) ? Anims.SLIDE_LEFT_IN : Anims.SLIDE_RIGHT_IN;
            } else if ("10".equals(animeType)) {
                temp = (Direction.PUSH == getFormatDirection()) ? Anims.SLIDE_BOTTOM_IN : Anims.SLIDE_TOP_IN;
            }
            return temp;
        }

        public String getNickName() {
            return nickName;
        }

        public String getJsFinishCallback() {
            return jsFinishCallback;
        }

        public String getJsFailedCallback() {
            return jsFailedCallback;
        }

        public String getAnimeType() {
            return animeType;
        }

        public void setAnimeType(String animeType) {
            this.animeType = animeType;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        /**
         * A null, empty or "push" direction in any case gives PUSH, and any other text, such as
         * "back", gives POP.
         */
        public Direction getFormatDirection() {
            Direction dire = Direction.PUSH;
            if (!TextUtils.isEmpty(direction) && !"push".equalsIgnoreCase(direction)) {
                dire = Direction.POP;
            }
            return dire;
        }

        /**
         * An unset flag reads as false.
         */
        public boolean isDestroy() {
            return null == destroy ? false : destroy.booleanValue();
        }

        public void setDestroy(boolean destroy) {
            this.destroy = destroy;
        }

        public Bundle getArgs() {
            return args;
        }

        /**
         * A null value is ignored. Serializable is checked before Parcelable, so a String or an
         * object implementing both is stored with putSerializable; any other type is stored as its
         * toString text.
         */
        public void putArg(String key, Object value) {
            if (null != value) {
                if (null == args) {
                    args = new Bundle();
                }
                if (value instanceof Serializable) {
                    args.putSerializable(key, (Serializable) value);
                } else if (value instanceof Parcelable) {
                    args.putParcelable(key, (Parcelable) value);
                } else {
                    args.putString(key, value.toString());
                }

            }
        }

        public void popArg(String key) {
            if (null != args) {
                args.remove(key);
            }
        }

        @Deprecated
        public void setArgs(Bundle args) {
            this.args = args;
        }

        /**
         * Merges into the existing bundle, creating it on first use; entries with the same key are
         * overwritten, and null input changes nothing.
         */
        public void putArgsAll(Bundle args) {
            if (null != args) {
                if (null == this.args) {
                    this.args = new Bundle();
                }
                this.args.putAll(args);
            }
        }

        public String getCallback() {
            return callback;
        }

        public LorlarixURL getCallbackLorlarixURL() {
            return getCallbackLorlarixURL(null);
        }

        /**
         * Parses the "callback" parameter as a new LorlarixURL and merges args into its query; the
         * result is null when the callback is empty or uses another scheme.
         */
        public LorlarixURL getCallbackLorlarixURL(Bundle args) {
            String curl = getCallback();
            LorlarixURL url = null;
            if (!TextUtils.isEmpty(curl) && LorlarixURL.checkoutScheme(curl)) {
                url = LorlarixURL.newInstance(curl);
                if (url != null) {
                    url.getQuery().putArgsAll(args);
                }
            }
            return url;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        /**
         * Named fields are written from the fields themselves, so setters override the parsed
         * values, and their keys are skipped in the params loop. A repeated key is written once
         * per value, and the trailing "&" is cut off. For example, with anime_type "1" and params
         * {anime_type:"1", x:"a b"} the result is "anime_type=1&x=a+b", and it is null when
         * nothing was written.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            Set<String> set = params.keySet();
            if (args != null) {
                sb.append(ARGS_KEY_NAME).append("=").append(encodeString(Sdk.json().encode(args))).append("&");
            }
            if (!TextUtils.isEmpty(animeType)) {
                sb.append("anime_type").append("=").append(encodeString(animeType)).append("&");
            }
            if (!TextUtils.isEmpty(direction)) {
                sb.append("anime_direction").append("=").append(encodeString(direction)).append("&");
            }
            if (!TextUtils.isEmpty(nickName)) {
                sb.append("nick").append("=").append(encodeString(nickName)).append("&");
            }
            if (destroy != null) {
                sb.append("destory").append("=").append(destroy).append("&");
            }
            if (!TextUtils.isEmpty(callback)) {
                sb.append("callback").append("=").append(encodeString(callback)).append("&");
            }
            for (String key : set) {
                if (!key.equals(ARGS_KEY_NAME) && !key.equals("anime_type") && !key.equals("anime_direction")
                        && !key.equals("nick") && !key.equals("destory") && !key.equals("callback")) {
                    Object obj = params.get(key);
                    if (obj instanceof List) {
                        // The constructor only ever puts a String or a List<String> into params,
                        // which this cast and the one below rely on.
                        List<String> list = (List) obj;
                        for (int i = 0; i < list.size(); i++) {
                            sb.append(key + "=" + encodeString(list.get(i)));
                            sb.append("&");
                        }
                    } else {
                        sb.append(key + "=" + encodeString((String) obj));
                        sb.append("&");
                    }
                }
            }
            return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
        }
    }
}
