/*
 * A compound view for a topic's creator that inflates its own layout into itself and caches the
 * avatar, nickname and three summary views for the setters to fill. Every constructor leads to the
 * three-argument one, so inflation happens exactly once per instance.
 */
package cn.lorlarix.platform.search.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;

public class SearchTopicCreatorView extends RelativeLayout {

    ImageView avatar;
    TextView nickName;
    TextView summary1;
    TextView summary2;
    TextView summary3;

    public SearchTopicCreatorView(Context context) {
        this(context, null);
    }

    public SearchTopicCreatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTopicCreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflaterView();
    }

    private void inflaterView() {
        LayoutInflater.from(getContext()).inflate(R.layout.yl_widget_search_topic_creator, this);
        avatar = ((ImageView) findViewById(R.id.yl_iv_avatar));
        nickName = ((TextView) findViewById(R.id.yl_tv_nick_name));
        summary1 = ((TextView) findViewById(R.id.yl_tv_summary1));
        summary2 = ((TextView) findViewById(R.id.yl_tv_summary2));
        summary3 = ((TextView) findViewById(R.id.yl_tv_summary3));

    }

    public void setAvatar(String avatar, ImageOptions op) {
        // Image loading goes through Sdk.image() with the caller's options.
        Sdk.image().bind(this.avatar, avatar, op);
    }

    public void setNickName(CharSequence nickName) {
        this.nickName.setText(nickName);
    }

    public void setSummary1(CharSequence summary) {
        // A null or empty summary hides the row with GONE, so it takes no space; the text is still
        // set either way.
        summary1.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
        summary1.setText(summary);
    }

    public void setSummary2(CharSequence summary) {
        summary2.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
        summary2.setText(summary);
    }

    public void setSummary3(CharSequence summary) {
        summary3.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
        summary3.setText(summary);
    }
}
