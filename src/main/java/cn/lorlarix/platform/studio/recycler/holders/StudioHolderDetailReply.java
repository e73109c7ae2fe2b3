/*
 * Renders one comment row in the topic detail list: the commenter's nickname, an optional
 * reply-target nickname, and the content, with both nicknames linked to user profiles.
 * onBindViewHolder stores the item in currentData and chooses the arrow, divider and background
 * from the row's position in the data set, so consecutive rows form one card. A row tap asks the
 * StudioHolderDetailListener to show a reply dialog. That listener must be set before the first
 * bind or tap, because both read it.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.commons.widget.texthelper.TwitterSpan;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioTopicAndReply;
import cn.lorlarix.platform.studio.recycler.listeners.StudioHolderDetailListener;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;

/**
 * 内容简介：回复
 */
public class StudioHolderDetailReply extends AbsViewHolder implements IViewHolder<StudioTopicAndReply> {
    private StudioHolderDetailListener listener;
    @BindView(R.id.yl_tv_studio_topic_reply_content)
    TextView yl_tv_studio_topic_reply_content;
    @BindView(R.id.yl_view_studio_topic_reply_line)
    View yl_view_studio_topic_reply_line;
    @BindView(R.id.yl_layout_studio_topic_reply_item)
    View yl_layout_studio_topic_reply_item;
    @BindView(R.id.yl_iv_studio_topic_reply_arrow)
    View yl_iv_studio_topic_reply_arrow;

    /**
     * Last bound item; onClick reads this rather than its data argument.
     */
    private StudioTopicAndReply currentData;

    public StudioHolderDetailReply(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_studio_topic_detail_reply_item);
        // The movement method is set once here and replaced with LinkMovementClickMethod on every
        // bind.
        yl_tv_studio_topic_reply_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(int position, StudioTopicAndReply data) {
        // Only items whose data type is 3 open the reply dialog; a tap on any other type, or
        // before any bind, does nothing.
        if (currentData != null && currentData.getDataType() == 3) {
            listener.showItemDialogByReply(currentData.getComment());
        }
    }

    @Override
    public boolean onLongClick(int i, StudioTopicAndReply studioTopicAndReply) {
        return false;
    }

    @Override
    public void onBindViewHolder(StudioTopicAndReply data) {
        currentData = data;
        StudioComment comment = data.getComment();
        yl_tv_studio_topic_reply_content.setMovementMethod(LinkMovementClickMethod.getInstance());
        yl_tv_studio_topic_reply_content.setText(getCommentText(comment));
        yl_tv_studio_topic_reply_content.setTag(comment);
        // The row at position 1 shows the arrow and hides the divider. It takes the top background
        // when the listener reports more than one comment, and the standalone background
        // otherwise.
        if (getItemPosition() == 1) {
            yl_iv_studio_topic_reply_arrow.setVisibility(View.VISIBLE);
            yl_view_studio_topic_reply_line.setVisibility(View.GONE);
            if (listener.getCountOfComment() > 1) {
                yl_layout_studio_topic_reply_item.setBackgroundResource(R.drawable.bg_studio_topic_item_top);
            } else {
                yl_layout_studio_topic_reply_item.setBackgroundResource(R.drawable.bg_studio_topic_item);
            }
        } else {
            yl_iv_studio_topic_reply_arrow.setVisibility(View.GONE);
            yl_view_studio_topic_reply_line.setVisibility(View.VISIBLE);
            // Among the other rows, the last position in the data set closes the card with the
            // bottom background and the rest use the center background. For 5 items, positions 2
            // and 3 get center and position 4 gets bottom.
            if (getItemPosition() == getDataSet().getCount() - 1) {
                yl_layout_studio_topic_reply_item.setBackgroundResource(R.drawable.bg_studio_topic_item_bottom);
            } else {
                yl_layout_studio_topic_reply_item.setBackgroundResource(R.drawable.bg_studio_topic_item_center);
            }
        }
    }

    /**
     * Builds "name: content", or the name, a fixed 4-char connector, the reply name, then ":
     * content". TextHyperlink.parse adds its own spans, and then a UserClickSpan is set over each
     * nickname. Example: for "Al" replying to "Bo", span 1 covers 0-2; start is 2 and lentgh is
     * 4+2=6, so span 2 covers 6-8, exactly "Bo". A null nickname throws at nickName.length().
     */
    public CharSequence getCommentText(StudioComment comment) {
        String nickName = comment.getUserNickName();
        String content = comment.getComment();
        String repleyUserNickName = comment.getReplyUserNickName();
        String text;
        if (TextUtils.isEmpty(repleyUserNickName)) {
            text = nickName + ": "
                    + content;
        } else {
            text = nickName
                    + " 回复 "
                    + repleyUserNickName
                    + ": "
                    + content;
        }
        SpannableString mSpannableString = TextHyperlink.parse(text, getContext(), spanClickListener);
        mSpannableString.setSpan(new UserClickSpan(comment.getUserId()), 0, nickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(repleyUserNickName)) {
            int start = nickName.length();
            int lentgh = (" 回复 " + repleyUserNickName).length();
            mSpannableString.setSpan(new UserClickSpan(comment.getReplyUserId()), start
                    + " 回复 ".length(), start + lentgh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpannableString;
    }

    /**
     * Listener passed to TextHyperlink.parse; its onClick returns false for every click.
     */
    TwitterSpan.OnSpanClickListener spanClickListener = new TwitterSpan.OnSpanClickListener() {

        @Override
        public boolean onClick() {
            return false;
        }
    };

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // The cast throws ClassCastException unless the adapter's listener is a
        // StudioHolderDetailListener.
        this.listener = (StudioHolderDetailListener) listener;
    }

    /**
     * Link span that opens the person/profile page for the commenter or the reply target, passing
     * the id as an argument and under "userId" in the bundle.
     */
    class UserClickSpan extends LinkMovementClickMethod.ClickableTouchSpan {
        String uid;

        public UserClickSpan(String uid) {
            this.uid = uid;
        }

        @Override
        public int getNormalTextColor() {
            return getContext().getResources().getColor(R.color.text_link_color);
        }

        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putString("userId", uid);
            YlPageManager.INSTANCE.openPage("person/profile", uid, bundle);
        }
    }


}
