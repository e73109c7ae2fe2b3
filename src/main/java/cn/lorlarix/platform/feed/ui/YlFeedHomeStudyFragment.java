/*
 * Overlay guide page that shows one of two image pairs and closes when the top icon or the OK
 * image is tapped. The isChannel argument, read in onViewCreated, chooses between the channel
 * drawables and the feed drawables. For that reason the arguments bundle must be set before the
 * view is created.
 */
package cn.lorlarix.platform.feed.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 首页引导
 */
@ContentView(R.layout.yl_fragment_study_feed_home)
public class YlFeedHomeStudyFragment extends PageFragment {
    @BindView(R.id.yl_iv_ico_1)
    ImageView yl_iv_ico_1;
    @BindView(R.id.yl_iv_ico_2)
    ImageView yl_iv_ico_2;
    @BindView(R.id.yl_iv_ok)
    ImageView yl_iv_ok;

    private boolean isChannel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getBoolean returns false for a missing key, so an absent flag selects the feed
        // images.
        isChannel = getArguments().getBoolean("isChannel");
        if (isChannel) {
            yl_iv_ico_1.setImageResource(R.drawable.ico_guidance_topbar_channel);
            yl_iv_ico_2.setImageResource(R.drawable.bg_guidance_channel_annotation);
        } else {
            yl_iv_ico_1.setImageResource(R.drawable.ico_guidance_topbar_feed);
            yl_iv_ico_2.setImageResource(R.drawable.bg_guidance_feed_annotation);
        }
    }

    /**
     * Both bound views call this one handler, so either tap ends the guide.
     */
    @OnClick({R.id.yl_iv_ico_1, R.id.yl_iv_ok})
    public void onClickOk(View view) {
        finish();
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
