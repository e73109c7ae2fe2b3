/*
 * Hosts a web page with the studio introduction, loaded from a string resource URL after the base
 * web view is set up. Its create button opens the first creation step.
 */
package cn.lorlarix.platform.ui.studio;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.ui.webview.YlWebViewFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;

/**
 * 创建工作室-工作室说明
 */
@ContentView(R.layout.yl_fragment_studio_create)
public class YlStudioCreateFragment extends YlWebViewFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String url = getString(R.string.studio_intro_url);
        load(url);
    }


    @Event(value = R.id.yl_tv_create)
    private void onClickCreateStudio(View view) {
        YlPageManager.INSTANCE.openPage("studio/stepFirst", null);
    }


}
