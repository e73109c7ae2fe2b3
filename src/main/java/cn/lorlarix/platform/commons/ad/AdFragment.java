/*
 * A full-page popup fragment that hosts an AdGroupLayout for the "homePop" slot with a dot page
 * indicator. It saves the ad timestamp passed in its arguments and finishes when the close image
 * is tapped. Its three view fields are filled by AdFragment_ViewBinding.
 */
package cn.lorlarix.platform.commons.ad;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;

/**
 * 首页广告弹窗
 */
public class AdFragment extends PageFragment {

    @BindView(R.id.gl_content)
    AdGroupLayout mGlAdWindow;

    @BindView(R.id.img_close)
    ImageView mImgBtnClose;

    @BindView(R.id.widget_indicator)
    CirclePageIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The indicator is attached before setup, so the layout views built from the first
        // response receive it.
        mGlAdWindow.setIndicator(mIndicator);
        // 设置小点样式
        mIndicator.setDotMargin(14);
        mIndicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(), R.drawable.ico_homepage_post_dot_select));
        mIndicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ico_homepage_post_dot_normal));

        // setup starts the ad request for the single "homePop" bid.
        mGlAdWindow.setup(getAttachedActivity(), "homePop");
        Bundle bundle = getArguments();
        // The arguments must be present; a missing "ad_timestamp" key reads as 0.
        long ad_timestamp = bundle.getLong("ad_timestamp");
        LoginUserPrefs.getInstance().setAdHomePopTimestamp(ad_timestamp);
    }


    @OnClick(R.id.img_close)
    public void onClick(View view) {
        // Close order: ad views are notified, the event is tracked, then the page finishes.
        if (view.getId() == R.id.img_close) {
            mGlAdWindow.onClose();
            Tracker.onControlEvent("feed_popad_close", getPageName());
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true only for BACK, reporting that key as handled; every other key returns
        // false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
