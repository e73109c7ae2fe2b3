/*
 * Wraps an Android Intent so page-routing metadata travels as extras under keys prefixed "$yl__",
 * with setters returning this for chaining. The page name is carried in two ways. Without a
 * component it becomes the action "plugin.<name>", and setAction copies that suffix into the
 * PAGE_NAME extra; with a component only the extra is written. putExtras merges bundles but keeps
 * another page's metadata from overwriting this page's. Getters fall back to defaults: a lazily
 * generated nickname, default animations, -1 request code and 0 container id.
 */
package cn.lorlarix.sdk.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.config.Anims;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("ParcelCreator")
public class PageIntent extends Intent {

    /** 页面名称，用于标识页面 */
    private static final String PAGE_NAME = "$yl__page_name";

    /** 页面昵称 */
    private static final String NICK_NAME = "$yl__nick_name";

    /** 动画，请参考 {@link Anims} */
    private static final String ANIMATIONS = "$yl__animations";

    /** 用于标识 FragmentContainerProxy 的 id */
    private static final String FRAGMENT_CONTAINER_ID = "$yl__fragment_container_id";

    /** 是否为浮层的 Fragment */
    private static final String OVERLAY_FRAGMENT = "$yl__is_overlay_fragment";

    /** Fragment 的链接 */
    private static final String URL_FRAGMENT = "$yl__url_fragment";

    /** 页面回调的 requestCode */
    private static final String REQUEST_CODE = "$yl__request_code";

    /** 下层 Fragment 的 tag */
    private static final String LAST_FRAGMENT_TAG = "$yl__last_fragment_tag";

    /**
     * 插件需要
     */
    private static final String PLUGIN_PAGE_CLASS = "$yl__plugin_pageClass";
    private static final String PLUGIN_PAGE_INFO = "$yl__plugin_pageInfo";

    public PageIntent() {
        super();
    }

    public PageIntent(Intent in) {
        super(in);
    }

    /**
     * Extras are copied while this intent has no page name yet, so every key is taken. setPageName
     * then re-applies the name; with no component this also sets the "plugin." action, so the name
     * lives in both the action and the extra.
     */
    public PageIntent(Bundle extras) {
        if (extras != null) {
            putExtras(extras);
        }
        // 防止 PAGE_NAME 被覆盖
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            setPageName(pageName);
        }
    }

    public PageIntent(String pageName) {
        this(pageName, null);
    }

    public PageIntent(String pageName, String nickName) {
        setPageName(pageName);
        setNickName(nickName);
    }

    public PageIntent(String pageName, String nickName, String packageName) {
        this(pageName, nickName);
        setPackage(packageName);
    }

    /**
     * The component is set by super before setPageName runs, so the name goes only into the
     * PAGE_NAME extra and the action stays unset.
     */
    public PageIntent(Class<?> cls) {
        super(Sdk.app(), cls);
        setPageName(cls.getName());
    }

    @Override
    public PageIntent setPackage(String packageName) {
        super.setPackage(packageName);
        return this;
    }

    @Override
    public PageIntent setAction(String action) {
        // Keeps the PAGE_NAME extra in step with actions of the form "plugin.<name>"; for example,
        // "plugin.home" stores "home". Other actions leave the extra untouched.
        if (action != null && action.startsWith("plugin.")) {
            putExtra(PAGE_NAME, action.substring("plugin.".length()));
        }
        super.setAction(action);
        return this;
    }

    @Override
    public PageIntent putExtras(Bundle src) {
        if (src != null) {
            String thisName = getPageName();
            if (!TextUtils.isEmpty(thisName)) {
                // String.valueOf turns a missing name into "null", so a bundle without PAGE_NAME
                // counts as a different page.
                String thatName = String.valueOf(src.get(PAGE_NAME));
                if (!thisName.equals(thatName)) {
                    // When the source belongs to another page, its "$yl__" keys are removed from
                    // the caller's own bundle. This intent then keeps its name, nickname,
                    // animations and other metadata; for example, intent "a" merging a bundle
                    // named "b" stays "a". Keys are collected first and removed after the loop
                    // over the key set.
                    Set<String> keySet = src.keySet();
                    List<String> removeKeys = new ArrayList<String>();
                    if (keySet != null) {
                        for (String key : keySet) {
                            if (key != null && key.startsWith("$yl__")) { // 移除Key
                                removeKeys.add(key);
                            }
                        }
                        for (int i = 0; i < removeKeys.size(); i++) {
                            src.remove(removeKeys.get(i));
                        }
                    }
                }
            }
            // If this intent has no page name, or the names match, every key is merged unchanged.
            super.putExtras(src);
        }
        return this;
    }

    @Override
    public PageIntent putExtras(Intent src) {
        putExtras(src != null ? src.getExtras() : null);
        return this;
    }

    public String getPageName() {
        return getStringExtra(PAGE_NAME);
    }

    public PageIntent setPageName(String pageName) {
        // 没有 Component 时页面名称通过 action 传递
        if (getComponent() == null) {
            setAction("plugin." + pageName);
        } else {
            putExtra(PAGE_NAME, pageName);
        }
        return this;
    }

    public String getNickName() {
        String result = getStringExtra(NICK_NAME);
        if (TextUtils.isEmpty(result)) {
            // A missing or empty nickname is replaced by the current time in milliseconds and
            // stored, so later calls return the same value.
            result = String.valueOf(System.currentTimeMillis());
            setNickName(result);
        }
        return result;
    }

    public PageIntent setNickName(String nickName) {
        putExtra(NICK_NAME, nickName);
        return this;
    }

    public int[] getAnimations() {
        int[] result = getIntArrayExtra(ANIMATIONS);
        // A null or empty array falls back to Anims.DEFAULT, and the fallback is not stored.
        if (result == null || result.length == 0) {
            result = Anims.DEFAULT.getAnimations();
        }
        return result;
    }

    public PageIntent setAnimations(Anims anims) {
        // A null Anims leaves any earlier animations in place.
        if (anims != null) {
            setAnimations(anims.getAnimations());
        }
        return this;
    }

    public PageIntent setAnimations(int[] animations) {
        putExtra(ANIMATIONS, animations);
        return this;
    }

    public boolean isOverlayFragment() {
        return getBooleanExtra(OVERLAY_FRAGMENT, false);
    }

    public PageIntent setOverlayFragment(boolean overlayFragment) {
        putExtra(OVERLAY_FRAGMENT, overlayFragment);
        return this;
    }

    public PageIntent setUrlFragment(String url) {
        putExtra(URL_FRAGMENT, url);
        return this;
    }

    public String getUrlFragment() {
        return getStringExtra(URL_FRAGMENT);
    }

    PageIntent setRequestCode(int requestCode) {
        putExtra(REQUEST_CODE, requestCode);
        return this;
    }

    int getRequestCode() {
        // Returns -1 when no request code was set.
        return getIntExtra(REQUEST_CODE, -1);
    }

    PageIntent setLastFragmentTag(String tag) {
        putExtra(LAST_FRAGMENT_TAG, tag);
        return this;
    }

    String getLastFragmentTag() {
        return getStringExtra(LAST_FRAGMENT_TAG);
    }

    //region 插件相关
    PageIntent setPageClass(Class<?> pageClass) {
        putExtra(PLUGIN_PAGE_CLASS, pageClass);
        return this;
    }

    Class<?> getPageClass() {
        // Reads back the Class that setPageClass stored as a Serializable extra.
        return (Class<?>) getSerializableExtra(PLUGIN_PAGE_CLASS);
    }

    PageIntent setActivityInfo(YlPageInfo info) {
        putExtra(PLUGIN_PAGE_INFO, info);
        return this;
    }

    YlPageInfo getActivityInfo() {
        return getParcelableExtra(PLUGIN_PAGE_INFO);
    }

    PageIntent setFragmentContainerId(long id) {
        putExtra(FRAGMENT_CONTAINER_ID, id);
        return this;
    }

    long getFragmentContainerId() {
        // Returns 0 when no container id was set.
        return getLongExtra(FRAGMENT_CONTAINER_ID, 0L);
    }

    //endregion
}
