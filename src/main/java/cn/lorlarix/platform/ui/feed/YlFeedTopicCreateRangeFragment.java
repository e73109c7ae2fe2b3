/*
 * Lets the user choose whether a topic post is private (0) or public (1), on a page shown as an
 * overlay. The starting choice arrives as the "postRange" argument. onViewCreated wires three
 * click targets and draws the check icon through changeRange. Tapping either row updates the icon,
 * returns the value under "KEY_TOPIC_POST_RANGE" with RESULT_OK and closes the page. The third
 * link opens the nearby-community page and returns nothing.
 */
package cn.lorlarix.platform.ui.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

@ContentView(R.layout.yl_fragment_feed_post_range)
public class YlFeedTopicCreateRangeFragment extends PageFragment implements View.OnClickListener {

    @ViewInject(R.id.yl_topic_post_private_ll)
    private LinearLayout privateLayout;

    @ViewInject(R.id.yl_topic_post_public_ll)
    private LinearLayout publicLayout;

    @ViewInject(R.id.yl_topic_post_range_private)
    private ImageView rangePrivateIcon;

    @ViewInject(R.id.yl_topic_post_range_public)
    private ImageView rangePublicIcon;

    @ViewInject(R.id.yl_topic_post_look_other)
    private TextView lookOtherText;

    /**
     * Current choice: 0 shows as private and any other value shows as public; taps only ever store
     * 0 or 1.
     */
    private int postRange;

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null at this point; a missing "postRange" key reads as 0, so
        // the private row is checked by default.
        postRange = getArguments().getInt("postRange");
        setTitle("发布范围");
        privateLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        lookOtherText.setOnClickListener(this);
        changeRange();
    }

    /**
     * Shows exactly one of the two check icons; INVISIBLE rather than GONE keeps both rows the
     * same size whichever is checked.
     */
    private void changeRange() {
        if (postRange == 0) {
            rangePrivateIcon.setVisibility(View.VISIBLE);
            rangePublicIcon.setVisibility(View.INVISIBLE);
        } else {
            rangePrivateIcon.setVisibility(View.INVISIBLE);
            rangePublicIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yl_topic_post_private_ll:
                postRange = 0;
                changeRange();
                setResult();
                break;
            case R.id.yl_topic_post_public_ll:
                postRange = 1;
                changeRange();
                setResult();
                break;
            case R.id.yl_topic_post_look_other:

                // Opens the nearby-community page with no arguments, sliding in from the bottom;
                // this page stays open and sets no result.
                YlPageManager
                        .INSTANCE
                        .openPage("feed/nearbyCommunity",
                                null,
                                Anims.SLIDE_BOTTOM_IN);
                break;
        }
    }

    /**
     * Packs postRange into a Bundle, hands it to the caller with RESULT_OK and closes this page,
     * so a single tap both selects and confirms.
     */
    public void setResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TOPIC_POST_RANGE", postRange);
        setResult(Activity.RESULT_OK, bundle);
        popToBack();
    }
}
