/*
 * Shows the studio introduction web page from a string resource URL, with a native create button
 * that opens the first creation step.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_studio_create)
public class YlStudioCreateFragment extends YlWebViewFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load(getString(R.string.studio_intro_url));
    }

    @OnClick(R.id.yl_btn_create_studio)
    public void onClickCreateStudio(View v) {
        YlPageManager.INSTANCE.openPage("studio/stepFirst", null);
    }
}
