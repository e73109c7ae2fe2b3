/*
 * Privacy settings page whose layout is named by its annotation. It sets its title once the view
 * exists, and it opens the shield page or the blacklist page when the matching menu row is tapped.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_app_privacy)
public class YlAppPrivacyFragment extends PageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("隐私");
    }

    @OnClick(R.id.yl_layout_menu_personal_shield)
    public void onShieldClick(View v) {
        YlPageManager.INSTANCE.openPage("person/shield", null);
    }

    @OnClick(R.id.yl_layout_menu_black_list)
    public void onBlackListClick(View v) {
        YlPageManager.INSTANCE.openPage("person/blacklist", null);
    }
}
