package cn.lorlarix.platform.homepage.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 首页列表顶部的新消息提示条, 没有新消息时隐藏; 点击进入消息中心
 */
public class MessageTopGroupView extends FrameLayout {

    private TextView messageText;

    public MessageTopGroupView(Context context) {
        this(context, null);
    }

    public MessageTopGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTopGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        messageText = new TextView(getContext());
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(13);
        messageText.setTextColor(getResources().getColor(R.color.feed_white));
        messageText.setBackgroundColor(getResources().getColor(R.color.feed_accent));
        addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(32)));
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置消息数量, 跳转消息中心
                Preferences.getInstance().setMessageCount(0);
                setMessageCount(0);
                YlPageManager.INSTANCE.openPage("person/messageCenter", null, Anims.SLIDE_LEFT_IN);
            }
        });
    }

    public void setMessageCount(int count) {
        if (count > 0) {
            messageText.setText(count + "条新消息");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
