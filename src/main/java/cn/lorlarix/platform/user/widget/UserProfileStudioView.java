/*
 * Shows a studio's rating, review count and name from a UserProfileStudioModel, and opens related
 * pages when tapped. Every constructor calls init, which inflates the layout and finds the child
 * views. setData then fills those views and decides whether the review row can be clicked. onClick
 * reads the stored model, so a tap only navigates after setData has received a non-null model.
 */
package cn.lorlarix.platform.user.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ColoredRatingBar;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserProfileStudioModel;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.page.PageIntent;

public class UserProfileStudioView extends FrameLayout implements View.OnClickListener {

    private HorizontalItemTextView studioView;
    private TextView ratingView;
    private ColoredRatingBar ratingBar;
    private HorizontalItemTextView studioNameView;
    private UserProfileStudioModel model;

    public UserProfileStudioView(Context context) {
        super(context);

        init();
    }

    public UserProfileStudioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public UserProfileStudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The rating label and bar are looked up inside studioView, so the layout must nest them in
     * that row. The name row always gets this listener, while the review row's listener is set or
     * cleared in setData.
     */
    private void init() {
        inflate(getContext(), R.layout.yl_widget_user_profile_studio, this);

        studioView = (HorizontalItemTextView) findViewById(R.id.yl_layout_studio);
        ratingView = (TextView) studioView.findViewById(R.id.user_profile_studio_rating);
        ratingBar = (ColoredRatingBar)studioView.findViewById(R.id.yl_rating_studio);
        studioNameView = (HorizontalItemTextView) findViewById(R.id.yl_layout_studio_name);

        studioNameView.setOnClickListener(this);
    }

    public void setData(UserProfileStudioModel model) {
        this.model = model;

        // A null model is stored, but the views keep their old content; onClick then ignores taps
        // because both branches check for null.
        if (model != null) {

            // A rating of 4.5 shows the text "4.5" and fills the bar to 4.5. A rating of zero or
            // below hides the bar and shows fixed placeholder text instead.
            if (model.getRating() > 0.0f) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingView.setText("" + model.getRating());
                ratingBar.setRating(model.getRating());
            } else {
                ratingBar.setVisibility(View.GONE);
                ratingView.setText("暂无评价哦");
            }

            studioNameView.setSummary(model.getName());
            studioView.setTitle("评价 (" + model.getCount() + ")");
            // A count of 0 or less hides the arrow and removes the listener, so the review row
            // stops reacting to taps.
            studioView.setArrowVisible(model.getCount() <= 0 ? View.GONE : View.VISIBLE);
            studioView.setOnClickListener(model.getCount() <= 0 ? null : this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yl_layout_studio:
                // Opens the activity list page for the model's user id.
                if (model != null && model.getCount() > 0) {
                    PageIntent intent = new PageIntent("studio/activityList");
                    intent.putExtra("userId", model.getUserId());
                    Sdk.page().gotoPage(intent, null);
                }
                break;
            case R.id.yl_layout_studio_name:
                // A null or empty studio id skips navigation, so the home page always gets a real
                // id.
                if (model != null && !TextUtils.isEmpty(model.getId())) {
                    Bundle args = new Bundle();
                    args.putString("studioId", model.getId());
                    args.putString("studioName", model.getName());
                    YlPageManager.INSTANCE.openPage("studio/home", args);
                }
                break;
        }
    }
}
