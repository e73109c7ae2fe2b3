/*
 * Closing page shown after a studio has been created. The open-home button, the home button and
 * back all clear the task's activities and open the studio home for the studioId from the
 * arguments. The cheats button opens its page without leaving this one.
 */
package cn.lorlarix.platform.studio.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;

@ContentView(R.layout.yl_fragment_studio_create_success)
public class YlStudioCreateSuccessFragment extends PageFragment {
    private String studioId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("示例工坊");
        // Clears the title bar's home click listener and hides the home icon.
        getYlTitlebar().setHomeClickListener(null);
        setHomeIconVisible(View.GONE);
        studioId = getArguments().getString("studioId");
    }

    @Event(R.id.yl_tv_open_stduio_home)
    private void onClicOpenStudioHomek(View view) {
        goToStudioHome();
    }

    @Event(R.id.yl_tv_cheats)
    private void onClickCheats(View view) {
        openWeb();
    }

    /**
     * finishAffinity runs before openPage, so the activities below this one in the task are
     * finished and the studio home opens on its own.
     */
    private void goToStudioHome() {
        Bundle bundle = new Bundle();
        bundle.putString("studioId", studioId);
        finishAffinity();
        YlPageManager.INSTANCE.openPage("studio/home", bundle);
    }

    private void openWeb() {
        YlPageManager.INSTANCE.openPage("studio/cheat", null);
    }

    @Override
    public void onHomePressed() {
        goToStudioHome();
    }

    /**
     * Returning true consumes back after the redirect to the studio home.
     */
    @Override
    public boolean onBackPressedPre() {
        goToStudioHome();
        return true;
    }
}
