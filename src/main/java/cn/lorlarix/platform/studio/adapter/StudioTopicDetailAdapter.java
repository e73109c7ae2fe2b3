/*
 * Binds a topic detail list whose rows are the topic itself, a praise row and comment reply rows,
 * choosing the row kind from each item's data type. Row kinds 5 (praise) and 6 (reply) get their
 * own holders here, and every other kind is created and bound by the parent adapter and then
 * restyled. Clickable spans carry user ids or row indexes: a span click opens a user profile or
 * the studio home, while plain view clicks are routed through the onClick method to the abstract
 * hooks that subclasses implement. Row backgrounds depend on each row's position and on the
 * comment count of item 0.
 */
package cn.lorlarix.platform.studio.adapter;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.ClickPreventableTextView;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.commons.widget.texthelper.TwitterSpan;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTopicAndReply;
import cn.lorlarix.platform.studio.model.StudioTopicGetPariseList;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ViewTools;

import java.util.ArrayList;

public abstract class StudioTopicDetailAdapter<T extends StudioTopicAndReply> extends StudioTopicAdapter<T> implements View.OnClickListener {

    /**
     * Passed to TextHyperlink.parse when comment text is built; its onClick returns false for
     * every span.
     */
    TwitterSpan.OnSpanClickListener spanClickListener = new TwitterSpan.OnSpanClickListener() {
        @Override
        public boolean onClick() {
            return false;
        }
    };

    /**
     * The span's view is tagged with the adapter index, set on the studio name view during topic
     * binding, so getItem can find the row. If the view is a ClickPreventableTextView that reports
     * it should ignore span clicks, nothing happens; otherwise the view is asked to prevent its
     * next click before the span acts. Only a view with id yl_tv_title_end opens the studio home,
     * with studioId and studioName in the bundle.
     */
    private ClickableSpan titleClickSpan = new LinkMovementClickMethod.ClickableTouchSpan() {
        @Override
        public void onClick(View v) {

            if (v instanceof ClickPreventableTextView) {
                if (((ClickPreventableTextView) v).ignoreSpannableClick()) {
                    return;
                }
                ((ClickPreventableTextView) v).preventNextClick();
            }

            int id = v.getId();

            Integer index = (Integer) v.getTag();

            StudioTimeline.Response.Topic topic = (StudioTimeline.Response.Topic) getItem(index);

            if (id == R.id.yl_tv_title_end) {
                Bundle bundle = new Bundle();
                bundle.putString("studioId", topic.getStudioId());
                bundle.putString("studioName", topic.getStudioName());
                onOpenStudioHome(bundle);
            }

        }

        @Override
        public int getNormalTextColor() {
            return getContext().getResources().getColor(R.color.c_cd6456);
        }
    };

    ImageOptions imageOptions2 = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();
    /**
     * Content width is the screen width minus 90dp: on a 1080px screen at density 3 that is 1080 -
     * 270 = 810, giving a half width of 405 and a small image width of 405 - 15 = 390.
     */
    private final int contentWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(90);
    private final int smallImageWidth = contentWidth / 2 - DensityUtil.dip2px(5);
    private final int halfContentWidth = contentWidth / 2;


    /**
     * The same content layout id is handed to the parent for all five of its content layout slots;
     * only the praise and reply layouts differ.
     */
    public StudioTopicDetailAdapter(BaseActivity context, ArrayList<T> mDataSet, int contentLayout, int reposePraise, int reposeReply) {
        super(context, mDataSet, contentLayout, contentLayout, contentLayout, contentLayout, contentLayout, reposePraise, reposeReply);
    }


    public abstract void onReplyContentClick(StudioComment comment);

    public abstract void onClickReply();

    public abstract void onOpenStudioHome(Bundle bundle);

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Reply text views carry their StudioComment as the tag, set in onBindReplyItemViewHolder;
        // any other tag is ignored.
        if (id == R.id.yl_tv_studio_topic_reply_content) {
            if (v.getTag() != null && v.getTag() instanceof StudioComment) {
                onReplyContentClick((StudioComment) v.getTag());
            }
        } else if (id == R.id.yl_layout_studio_more) {
            Integer index = (Integer) v.getTag();
            if (index != null) {
                T t = getItem(index);
                onClickStudioMore(0, t, v);
            }
        } else if (id == R.id.yl_layout_repley) {
            onClickReply();
            //回复主题
        } else
            super.onClick(v);
    }

    /**
     * The clicked view's position is found by matching ids among itemViews, staying 0 when none
     * matches. Its tag must be the adapter index of the topic. Every item view's window rectangle
     * is collected in order, so the gallery gets the image URLs, the start index and the on-screen
     * positions under "dataSource", "index" and "positions".
     */
    @Override
    public void onClickTopicImage(View v, View... itemViews) {
        int id = v.getId();

        int position = 0;

        for (int i = 0; i < itemViews.length; i++) {
            View view = itemViews[i];
            if (id == view.getId()) {
                position = i;
                break;
            }
        }

        Integer index = (Integer) v.getTag();

        StudioTopicAndReply studioTopic = (StudioTopicAndReply) getItem(index);

        ArrayList<String> images = new ArrayList();
        for (Image image : studioTopic.getImages()) {
            images.add(image.getUrl());
        }

        ArrayList<Rect> itemRects = new ArrayList();
        Bundle bundle = new Bundle();
        for (int i = 0; i < itemViews.length; i++) {
            View view = itemViews[i];

            Rect rect = Utils.getRectInWindow(view);
            itemRects.add(rect);

        }

        bundle.putParcelableArrayList("positions", itemRects);
        bundle.putInt("index", position);
        bundle.putStringArrayList("dataSource", images);
        openPageStudioTopicGallery(bundle);
    }


    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {

        AbsViewHolder holder;

        // Kinds 5 and 6 are the ones returned by getRecyclerItemViewType for praise and reply
        // rows; every other kind goes to the parent.
        switch (viewType) {
            case 5:
                holder = new PraiseHolder(convertView, this);
                break;
            case 6:
                holder = new ReplyHolder(convertView, this);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType, convertView);
        }

        return holder;
    }

    @Override
    public int getRecyclerItemViewType(int position) {
        // Data type 1 keeps the parent's type, 2 maps to 5 and any other value maps to 6, so an
        // unknown type is drawn as a reply.
        T studioTopicAndReply = getItem(position);
        // 5 = praise row, 6 = reply row
        return studioTopicAndReply.getDataType() == 1 ?
                super.getRecyclerItemViewType(position) :
                studioTopicAndReply.getDataType() == 2 ? 5 : 6;
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder holder, T data, int index, int viewType) {

        if (getRecyclerItemViewType(index) == 5) {
            onBindPariseItemViewHolder((PraiseHolder) holder, data);
        } else if (getRecyclerItemViewType(index) == 6) {

            onBindReplyItemViewHolder((ReplyHolder) holder, data, index);

        } else {

            // The parent binds the topic first; the lines below then override its content line
            // limit, avatar, name and header, so this call must stay before them.
            super.onBindItemViewHolder(holder, data, index, viewType);

            StudioHomeHolder h = (StudioHomeHolder) holder;
            h.yl_tv_topic_content.setMovementMethod(LinkMovementMethod.getInstance());

            Sdk.image().bind(h.yl_iv_user_avatar, data.getUserPhotoUrl(), avatarOptions, null);
            h.yl_tv_topic_content.setMaxLines(200);

            h.yl_tv_name.setText(data.getUserNickName());

            // The header is the three-character prefix "更新 " followed by the studio name, so the
            // link span starts at offset 3: a name "Art" gives the text "更新 Art" with the span
            // over offsets 3 to 6.
            String header = "更新 " + data.getStudioName();


            SpannableString mSpannableString = new SpannableString(header);

            int s = 3;
            int len = data.getStudioName().length();
            mSpannableString.setSpan(titleClickSpan, s, s + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            h.yl_tv_comm_name.setMovementMethod(LinkMovementClickMethod.getInstance());
            h.yl_tv_comm_name.setText(mSpannableString);
            // Stores the adapter index that titleClickSpan reads back from the view's tag.
            h.yl_tv_comm_name.setTag(index);

            // Level 100 picks the top badge; every other level gets the normal one.
            if (data.getStudioLevel() == 100) {
                h.yl_iv_jiang.setImageResource(R.drawable.ic_top_jiang);
            } else {
                h.yl_iv_jiang.setImageResource(R.drawable.ic_studio_jiang);
            }

            // The more button is shown, with its touch area widened by 20 on each side, only when
            // the topic's author id equals the logged-in user's id.
            if (data.getUserId().equals(LoginUserPrefs.getInstance().getId())) {
                h.yl_layout_studio_more.setVisibility(View.VISIBLE);
                ViewTools.increaseClickRegion(h.yl_layout_studio_more, 20, 20, 20, 20);
            } else {
                h.yl_layout_studio_more.setVisibility(View.GONE);
            }

            h.yl_tv_topic_time.setText(data.getCommName() + " " + DateUtil.formatCreateTime(data.getCreateTime()));

        }

    }

    /**
     * The shared LinkMovementClickMethod instance gets this adapter as its click listener, and the
     * comment is stored as the text view's tag, which together let onClick pass the comment to
     * onReplyContentClick.
     */
    private void onBindReplyItemViewHolder(ReplyHolder holder, T data, int position) {

        StudioComment comment = data.getComment();

        ReplyHolder h = holder;

        LinkMovementClickMethod linkMovementClickMethod = LinkMovementClickMethod.getInstance();

        linkMovementClickMethod.setOnClickListener(this);
        h.replyContent.setMovementMethod(LinkMovementClickMethod.getInstance());
        h.replyContent.setText(getCommentText(comment));
        h.replyContent.setTag(comment);


        // Position 1 is the row right after item 0 and shows the pointer arrow instead of the
        // divider; its background is the top piece when item 0 has more than one comment and the
        // single standalone piece otherwise. Later rows use the bottom piece when last in the list
        // and the center piece in between.
        if (position == 1) {
            h.replyArrow.setVisibility(View.VISIBLE);
            h.replyLine.setVisibility(View.GONE);
            if (getItem(0).getCountOfComment() > 1) {
                h.itemLayout.setBackgroundResource(R.drawable.bg_studio_topic_item_top);
            } else {
                h.itemLayout.setBackgroundResource(R.drawable.bg_studio_topic_item);
            }
        } else {
            h.replyArrow.setVisibility(View.GONE);
            h.replyLine.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) {
                h.itemLayout.setBackgroundResource(R.drawable.bg_studio_topic_item_bottom);
            } else {
                h.itemLayout.setBackgroundResource(R.drawable.bg_studio_topic_item_center);
            }
        }
    }

    private void onBindPariseItemViewHolder(PraiseHolder holder, T data) {

        PraiseHolder h = holder;

        // The praise row stands alone when item 0 has no comments, and otherwise is the top piece
        // that the reply rows continue below.
        if (getItem(0).getCountOfComment() <= 0) {
            h.itemLayout.setBackgroundResource(R.drawable.bg_studio_topic_item);
        } else {
            h.itemLayout.setBackgroundResource(R.drawable.bg_studio_topic_item_top);
        }
        h.praiseContent.setMovementMethod(LinkMovementClickMethod.getInstance());
        h.praiseContent.setText(getPariseText(data.getPraiseList(), data.getCountOfPraise()));
    }

    /**
     * Builds "name: text", or "name 回复 other: text" when there is a reply target, then puts a
     * profile span on each name. Example: "Ann", "Bob", "hi" give "Ann 回复 Bob: hi"; Ann spans 0 to
     * 3, and since " 回复 Bob" has length 7 and its prefix length 4, Bob spans 3 + 4 = 7 to 3 + 7 =
     * 10.
     */
    @Override
    public CharSequence getCommentText(StudioComment comment) {

        String userName = comment.getUserNickName();
        String commentStr = comment.getComment();
        String replyUserName = comment.getReplyUserNickName();
        String text;
        if (TextUtils.isEmpty(replyUserName)) {
            text = String.valueOf(userName + ": " + commentStr);
        } else {
            text = String.valueOf(userName + String.valueOf(" 回复 " + replyUserName) + ": " + commentStr);
        }

        SpannableString mSpannableString = TextHyperlink.parse(text, getContext(), spanClickListener);

        mSpannableString.setSpan(new UserClickSpan(comment.getUserId()), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(replyUserName)) {
            int s1 = userName.length();
            int len = String.valueOf(" 回复 " + replyUserName).length();
            mSpannableString.setSpan(new UserClickSpan(comment.getReplyUserId()), s1 + " 回复 ".length(), s1 + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannableString;
    }


    /**
     * A placeholder character plus two spaces starts the text so the like icon can replace offset
     * 0. Names are joined with " , ", skipping null users and empty nicknames, and the second loop
     * skips the same entries so its running offset matches the built text. Example: "Li", null,
     * "Wu" give "0  Li , Wu"; Li spans 3 to 5, the offset advances by 2 + 3 to 8, and Wu spans 8
     * to 10.
     */
    public CharSequence getPariseText(ArrayList<StudioTopicGetPariseList.Response.PariseUser> users, int countOfPraise) {

        StringBuffer userNames = new StringBuffer();
        //点赞图标
        userNames.append("0  ");
        String split = " , ";
        int length = split.length();
        int s = userNames.length();

        int size = users.size();

        for (int i = 0; i < size; i++) {
            if (users.get(i) != null && !TextUtils.isEmpty(users.get(i).getNickName())) {
                if (userNames.length() > s) {
                    userNames.append(split);
                }
                userNames.append(users.get(i).getNickName());
            }
        }

        SpannableString mSpannableString = new SpannableString(userNames.toString());

        int pos = s;

        for (int i = 0; i < size; i++) {
            if (users.get(i) != null && !TextUtils.isEmpty(users.get(i).getNickName())) {
                int nameLength = users.get(i).getNickName().length();

                mSpannableString.setSpan(new UserClickSpan(users.get(i).getId()), pos, pos + nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos = pos + nameLength + length;
            }
        }

        Drawable drawable =getContext().getResources().getDrawable(R.drawable.ico_studio_likeit);

        // An ImageSpan needs drawable bounds to size itself, so the icon's intrinsic size is
        // applied before the span covers the placeholder character.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        mSpannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }


    /**
     * Holds the views of a reply row; the movement method set here is replaced with
     * LinkMovementClickMethod whenever the row is bound.
     */
    public class ReplyHolder extends AbsRecyclerAdapter.AbsViewHolder {

        private TextView replyContent;
        private View itemLayout;
        private View replyArrow;
        private View replyLine;

        public ReplyHolder(View itemView, AbsRecyclerAdapter helper) {
            super(itemView, helper);
            replyContent = (TextView) itemView.findViewById(R.id.yl_tv_studio_topic_reply_content);
            replyContent.setMovementMethod(LinkMovementMethod.getInstance());
            itemLayout = itemView.findViewById(R.id.yl_layout_studio_topic_reply_item);
            replyArrow = itemView.findViewById(R.id.yl_iv_studio_topic_reply_arrow);
            replyLine = itemView.findViewById(R.id.yl_view_studio_topic_reply_line);
        }
    }

    /**
     * Holds the views of a praise row, which reuses the reply content text view id for its text.
     */
    public class PraiseHolder extends AbsRecyclerAdapter.AbsViewHolder {

        private TextView praiseContent;
        private View itemLayout;

        public PraiseHolder(View itemView, AbsRecyclerAdapter helper) {
            super(itemView, helper);
            praiseContent = (TextView) itemView.findViewById(R.id.yl_tv_studio_topic_reply_content);
            itemLayout = itemView.findViewById(R.id.yl_layout_studio_topic_parise_item);
        }
    }


    /**
     * Topic content is turned into a spannable with links by TextHyperlink, using the given
     * activity.
     */
    @Override
    public Spannable processContent(String content, BaseActivity activity) {

        return TextHyperlink.parse(content, activity);
    }

    /**
     * A clickable name span that remembers one user id; clicking it opens that user's profile with
     * the id under "userId", colored with the link text color.
     */
    class UserClickSpan extends LinkMovementClickMethod.ClickableTouchSpan {

        String userId;

        public UserClickSpan(String uid) {
            userId = uid;
        }

        @Override
        public int getNormalTextColor() {
            return getContext().getResources().getColor(R.color.text_link_color);
        }

        @Override
        public void onClick(View widgetView) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            openPageUserProfile(userId, bundle);

        }
    }
}
