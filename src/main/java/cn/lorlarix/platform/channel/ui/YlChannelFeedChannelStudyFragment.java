/*
 * Shows an overlay that places an icon at a screen rectangle passed as the "rect" argument, and
 * closes when that icon or the ok view is tapped. Closing goes through finish, which also sets a
 * preferences flag.
 */
package cn.lorlarix.platform.channel.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_study_channel_channel)
public class YlChannelFeedChannelStudyFragment extends PageFragment {

    @BindView(R.id.yl_iv_ico_1)
    View yl_iv_ico_1;
    @BindView(R.id.yl_iv_ico_2)
    View yl_iv_ico_2;
    @BindView(R.id.yl_iv_ok)
    View yl_iv_ok;


    @Override
    public boolean isOverlayFragment() {
        return true;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Rect rect = getArguments().getParcelable("rect");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.yl_iv_ico_1.getLayoutParams();
        // Places the icon 4dp, converted to pixels, above the rectangle's top and lines its left
        // edge up with the rectangle's left edge.
        params.topMargin = rect.top - DensityUtil.dip2px(4);
        params.leftMargin = rect.left;

    }

    @OnClick({R.id.yl_iv_ico_1, R.id.yl_iv_ok})
    public void onClickOk(View v) {
        this.finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Because the flag is set in finish, any call to finish marks the overlay as shown, not
        // only taps on the two click targets.
        Preferences.getInstance().setChannelChannelMenu();
    }

}
