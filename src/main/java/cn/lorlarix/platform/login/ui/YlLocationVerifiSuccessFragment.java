/*
 * Shows the verified user's nickname and circular avatar, taken from the "nickName" and
 * "attachment" arguments set by the location screen. Title-bar home navigation is disabled and
 * back handling returns true, leaving the welcome button as the way on; it closes the current
 * stack and opens the home feed.
 */
package cn.lorlarix.platform.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_login_location_verifi_success)
public class YlLocationVerifiSuccessFragment extends PageFragment {
    private Button welcomeButton;

    private ImageView avatarImage;

    private TextView nicknameText;

    private ImageOptions avatarOptions;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("完成认证");
        // These three calls switch off the title bar's home navigation and hide its icon.
        getYlTitlebar().setClickable(false);
        getYlTitlebar().setHomeClickListener(null);
        setHomeIconVisible(View.GONE);

        welcomeButton = (Button) view.findViewById(R.id.yl_btn_welcome);
        Bundle bundle = getArguments();
        String userHeadUrl = bundle.getString("attachment");
        String userNickName = bundle.getString("nickName");
        nicknameText = (TextView) view.findViewById(R.id.yl_tv_user_nickname);
        nicknameText.setText(userNickName);
        avatarImage = (ImageView) view.findViewById(R.id.yl_iv_user_avatar);
        // The same placeholder shows while loading and when loading fails.
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true) // 圆形
                .build();
        Sdk.image().bind(avatarImage, userHeadUrl, avatarOptions, null);
    }

    @OnClick(R.id.yl_btn_welcome)
    public void onClickWelcome(View view) {
        // Called before openPage so the verification pages are not left beneath the home feed.
        finishAffinity();
        YlPageManager.INSTANCE.openPage("feed/home", null);
    }

    @Override
    public boolean onBackPressedPre() {
        // Always returns true without calling the superclass, unlike the invitation screen, which
        // defers to it.
        return true;
    }
}
