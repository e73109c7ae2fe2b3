/*
 * Overlay page for choosing who may see a post: 0 means private and any other value means public.
 * It takes the starting value from the postRange argument and shows the marker beside that option.
 * A tap on either option records the value, returns it under KEY_TOPIC_POST_RANGE with RESULT_OK
 * and closes the page.
 */
package cn.lorlarix.platform.post.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(value = R.layout.yl_fragment_feed_post_range)
public class YlFeedRangeSelectFragment extends PageFragment {

    @BindView(R.id.yl_topic_post_range_private)
    ImageView yl_topic_post_range_private;
    @BindView(R.id.yl_topic_post_range_public)
    ImageView yl_topic_post_range_public;

    private int postRange;

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发布范围");

        Bundle argument = getArguments();
        // getInt returns 0 when the key is absent, so a missing value starts on private.
        postRange = argument.getInt("postRange");

        initView();
    }

    private void initView() {
        if (postRange == 0) {
            yl_topic_post_range_private.setVisibility(View.VISIBLE);
            yl_topic_post_range_public.setVisibility(View.INVISIBLE);
        } else {
            yl_topic_post_range_private.setVisibility(View.INVISIBLE);
            yl_topic_post_range_public.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.yl_topic_post_private_ll)
    public void onPrivateClick(View view) {
        postRange = 0;
        initView();
        setResult();
    }

    @OnClick(R.id.yl_topic_post_public_ll)
    public void onNearbyCommunityClick(View view) {
        postRange = 1;
        initView();
        setResult();
    }

    @OnClick(R.id.yl_topic_post_look_other)
    public void onNearbyCommunityDetailClick(View view) {
    }

    /**
     * Overloads the inherited two-argument setResult; both option taps call it, so a single tap
     * both answers and closes the page.
     */
    public void setResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TOPIC_POST_RANGE", postRange);
        setResult(Activity.RESULT_OK, bundle);

        finish();
    }

}
