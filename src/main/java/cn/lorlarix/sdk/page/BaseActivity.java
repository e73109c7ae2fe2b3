/*
 * Base for plugin page activities that logs its lifecycle callbacks, wraps the launching Intent in
 * a PageIntent and tracks visibility and finishing. onCreate builds pageIntent, so getPageIntent,
 * getPageName and getNickName need it to have run first. The volatile flags back isFront and
 * isFinishing, and activity results go on to the top fragment when it is a BaseFragment.
 */
package cn.lorlarix.sdk.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.app.PluginFragmentActivity;
import cn.lorlarix.sdk.Sdk;

public abstract class BaseActivity extends PluginFragmentActivity implements Page {
    public static final String KEY_DATA_URI = "key_data_uri";
    private PageIntent pageIntent;
    private volatile boolean resumed = false;//Activity是否可见
    private volatile boolean finished = false;//Activity是否已被完成，比如执行了finish();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the page manager knows the instance before
        // superclass setup runs.
        PageManagerImpl.registerInstance();
        super.onCreate(savedInstanceState);
        LogUtil.showLifeCycle("onCreate", this);
        pageIntent = new PageIntent(getIntent());
        Sdk.view().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.showLifeCycle("onStart", this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.showLifeCycle("onRestart", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showLifeCycle("onResume", this);
        resumed = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so isFront already reports false while the superclass
        // pauses.
        resumed = false;
        super.onPause();
        LogUtil.showLifeCycle("onPause", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.showLifeCycle("onStop", this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.showLifeCycle("onSaveInstanceState", this);
    }

    @Override
    public void onDestroy() {
        finished = true;
        super.onDestroy();
        LogUtil.showLifeCycle("onDestroy", this);
    }

    @Override
    public PageIntent getPageIntent() {
        return pageIntent;
    }

    @Override
    public String getPageName() {
        String result = pageIntent.getPageName();
        // A null or empty name from the intent falls back to the runtime class name, so each
        // subclass gets its own default.
        if (TextUtils.isEmpty(result)) {
            result = getClass().getName();
        }
        return result;
    }

    @Override
    public String getNickName() {
        return pageIntent.getNickName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = Sdk.page().getTopFragment();
        if (top != null && top instanceof BaseFragment) {
            // Extras become the result, and a data URI is added under KEY_DATA_URI, creating a
            // Bundle when there were no extras; null data gives the fragment a null Bundle.
            Bundle result = data == null ? null : data.getExtras();
            if (data != null && data.getData() != null) {
                if (result == null) {
                    result = new Bundle();
                }
                result.putParcelable(KEY_DATA_URI, data.getData());
            }
            ((BaseFragment) top).onFragmentResult(requestCode, resultCode, result);
        }
    }

    @Override
    public boolean isFront() {
        // True only while resumed and not finished, so a still-resumed activity reports false once
        // finish() runs.
        return !(!resumed || finished);
    }

    @Override
    public void finish() {
        // Set before super.finish, so isFinishing and isFront change at once.
        finished = true;
        super.finish();
    }

    @Override
    public boolean isFinishing() {
        return finished || super.isFinishing();
    }
}
