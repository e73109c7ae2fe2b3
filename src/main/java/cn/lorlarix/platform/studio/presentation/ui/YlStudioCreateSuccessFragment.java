/*
 * Final page after a studio is created. It reads the studio id from its arguments and sends the
 * go-to-studio button, the home button and back to goToStudioManage. The cheats image opens the
 * "studio/cheat" page.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_studio_create_success)
public class YlStudioCreateSuccessFragment extends PageFragment {

    private String studioId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("有邻小匠");
        // Clears the title bar's home click listener and hides the home icon.
        getYlTitlebar().setHomeClickListener(null);
        setHomeIconVisible(View.GONE);
        Bundle bundle = getArguments();
        // Arguments must be present, since a null bundle throws here; a missing key leaves
        // studioId null.
        studioId = bundle.getString("studioId");
    }

    @OnClick(R.id.yl_btn_goto_studio_home)
    public void onClicOpenStudioHomek(View v) {
        goToStudioManage();

    }

    @OnClick(R.id.yl_iv_studio_cheats)
    public void onClickCheats(View v) {
        openWeb();
    }

    private void goToStudioManage() {
        Bundle bundle = new Bundle();
        bundle.putString("studioId", studioId);
        // finishAffinity is called before the manager page is opened with the id under "studioId".
        finishAffinity();
        YlPageManager.INSTANCE.openPage("studio/manager", bundle);
    }

    private void openWeb() {
        YlPageManager.INSTANCE.openPage("studio/cheat", null);

    }

    @Override
    public void onHomePressed() {
        goToStudioManage();
    }

    @Override
    public boolean onBackPressedPre() {
        goToStudioManage();
        return true;
    }
}
