/*
 * Renders the praise row of a studio topic: a like icon followed by the nicknames of the users who
 * praised it, separated by commas, with each name linking to that user's profile. onBindViewHolder
 * picks the row background from the listener's comment count and gets its text from getPariseText.
 * setOnViewHolderListener must be called before the first bind, with a StudioHolderDetailListener,
 * because the bind reads the listener and the setter casts to that type.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTopicAndReply;
import cn.lorlarix.platform.studio.model.StudioTopicGetPariseList;
import cn.lorlarix.platform.studio.recycler.listeners.StudioHolderDetailListener;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;

import java.util.ArrayList;

/**
 * 内容简介：点赞
 */
public class StudioHolderDetailParise extends AbsViewHolder implements IViewHolder<StudioTopicAndReply> {
    private StudioHolderDetailListener listener;
    @BindView(R.id.yl_tv_studio_topic_reply_content)
    TextView yl_tv_studio_topic_reply_content;
    @BindView(R.id.yl_layout_studio_topic_parise_item)
    View yl_layout_studio_topic_parise_item;

    public StudioHolderDetailParise(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_studio_topic_detail_parise_item);
    }

    @Override
    public void onClick(int position, StudioTopicAndReply data) {
    }


    @Override
    public boolean onLongClick(int i, StudioTopicAndReply studioTopicAndReply) {
        return false;
    }

    @Override
    public void onBindViewHolder(StudioTopicAndReply data) {
        // With zero or fewer comments the praise row gets the standalone item background; with at
        // least one comment it gets the top-piece background.
        if (listener.getCountOfComment() <= 0) {
            yl_layout_studio_topic_parise_item.setBackgroundResource(R.drawable.bg_studio_topic_item);
        } else {
            yl_layout_studio_topic_parise_item.setBackgroundResource(R.drawable.bg_studio_topic_item_top);
        }
        yl_tv_studio_topic_reply_content.setMovementMethod(LinkMovementClickMethod.getInstance());
        yl_tv_studio_topic_reply_content.setText(getPariseText(data.getPraiseList(), data.getCountOfPraise()));
    }


    /**
     * Builds "0" plus two spaces, then the names joined by " , ", and in a second pass sets a
     * UserClickSpan over each name and an ImageSpan over the leading "0". Both passes skip null
     * entries and empty nicknames, so the computed offsets stay in step with the text. Example:
     * the names A and Bc give "0  A , Bc", with spans covering 3-4 and 7-9. A null list throws at
     * size().
     */
    public CharSequence getPariseText(ArrayList<StudioTopicGetPariseList.Response.PariseUser> list, int pariseCount) {
        StringBuffer buffer = new StringBuffer("0  ");
        String split = " , ";
        int splitLength = " , ".length();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).getNickName())) {
                // The separator is added before every name after the first; a first name has been
                // added once the buffer is longer than the 3-char prefix.
                if (buffer.length() > "0  ".length()) {
                    buffer.append(split);
                }
                buffer.append(list.get(i).getNickName());
            }
        }
        SpannableString mSpannableString = new SpannableString(buffer.toString());
        // 3 is the prefix length, where the first name starts. Each step moves past the name and
        // the 3-char separator, for example from 3 to 7 after a 1-char name.
        int startIndex = 3;
        for (int i = 0; i < size; i++) {
            if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).getNickName())) {
                int lentgh = list.get(i).getNickName().length();
                mSpannableString.setSpan(new UserClickSpan(list.get(i).getId()), startIndex, startIndex + lentgh,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = startIndex + lentgh + splitLength;
            }
        }
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ico_studio_likeit);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan img = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The icon replaces the placeholder character at index 0; the two spaces after it stay as
        // a gap before the first name.
        mSpannableString.setSpan(img, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // The cast throws ClassCastException unless the adapter's listener is a
        // StudioHolderDetailListener.
        this.listener = (StudioHolderDetailListener) listener;
    }

    /**
     * Link span that opens the person/profile page for one user, passing the id both as an
     * argument and in the bundle under "userId".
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
