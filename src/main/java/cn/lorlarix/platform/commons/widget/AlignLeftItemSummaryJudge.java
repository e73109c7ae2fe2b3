/*
 * Builds a left-aligned summary row holding a colored rating bar and a text line, inflated from
 * one layout. The constructor inflates it at once, so the rating and summary setters can be called
 * right after construction and the host gets the same cached view every time.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;

public class AlignLeftItemSummaryJudge implements ISummaryLayout {

    private final LayoutInflater inflater;
    private View view;
    private ColoredRatingBar ratingBar;
    private TextView summaryText;

    public AlignLeftItemSummaryJudge(Context context) {
        inflater = LayoutInflater.from(context);
        // Must run here: the setters below use ratingBar and summaryText, which are only assigned
        // during inflation.
        inflaterView();
    }

    @Override
    public View inflaterView() {
        if (view == null) {
            // With a null root, the layout's own root layout_* attributes are ignored until a
            // parent adds the view.
            view = inflater.inflate(R.layout.yl_widget_align_left_summary_judge, null, false);
            ratingBar = (ColoredRatingBar) view.findViewById(R.id.yl_rating_studio);
            summaryText = (TextView) view.findViewById(R.id.yl_tv_rating);
        }
        return view;
    }

    @Override
    public int getMeasureWidth() {
        return 0;
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRatingVisible(int status) {
        ratingBar.setVisibility(status);
    }

    public void setSummary(CharSequence content) {
        summaryText.setText(content);
    }
}
