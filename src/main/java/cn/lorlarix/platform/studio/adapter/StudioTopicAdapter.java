/*
 * Binds a list of studio topics to RecyclerView rows and picks a holder class from the number of
 * images each topic carries. View types 1 to 4 get holders that inflate a matching ViewStub of
 * image views, and any other type gets the plain holder. init computes maxSize, minSize and
 * minHeight once from the screen width, and the image holders size their views from these. During
 * bind each holder stores the row position as the tag of its clickable views, and the shared click
 * handlers read that tag to find the topic. They then call the abstract hooks a subclass supplies
 * for praise, detail, gallery, profile and the more menu.
 */
package cn.lorlarix.platform.studio.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.widget.ClickPreventableTextView;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

/**
 * 工作室话题列表适配器
 *
 */
public abstract class StudioTopicAdapter<T extends StudioTimeline.Response.Topic> extends AbsRecyclerAdapter<T> implements View.OnClickListener {

    /**
     * Shared by every image holder: normal image size, loading and failure placeholder drawables,
     * and fade-in.
     */
    ImageOptions imageOptions;
    private int maxSize;//图片的最大尺寸
    private int minSize;//图片的min宽度
    private int minHeight;//图片的最小高度
    /**
     * Kept from the constructor and passed to processContent on every bind.
     */
    private BaseActivity pageActivity;

    @Override
    public void onClick(View v) {

        // The tag is the Integer set by setItemPosition, and the int cast unboxes it, so a view
        // must have been bound before it can be clicked here.
        int id = v.getId();
        int position = (int) v.getTag();
        T topic = getItem(position);
        switch (id) {
            case R.id.yl_layout_praise:
                // The callback redraws every row, so the praise colour and count are rebound from
                // the item once the subclass has updated it.
                onClickPraise(topic, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                break;
            case R.id.yl_layout_repley:
                // Passes no comment, only the topic and its row position.
                openPageStudioTopicDetail(topic, null, position);
                break;
            case R.id.yl_iv_user_avatar:
                // Uses the same three keys as the bundle built in nickNameSpan.
                Bundle bundle = new Bundle();
                bundle.putString("userId", topic.getUserId());
                bundle.putString("nickName", topic.getUserNickName());
                bundle.putString("attachment", topic.getUserPhotoUrl());
                openPageUserProfile(topic.getUserId(), bundle);
                break;
            case R.id.yl_layout_studio_more:
                onClickStudioMore(position, topic, v);
                break;
        }
    }

    /**
     * Finds the clicked view's index among views by id and leaves it at 0 if no id matches. For
     * example, with views image01, image02 and image03, a click on image02 gives index 1. The
     * bundle carries that index, the topic and its image URLs in list order, so the index points
     * into dataSource.
     */
    public void onClickTopicImage(View clickView, View... views) {

        int id = clickView.getId();
        int index = 0;
        Bundle bundle = new Bundle();
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (id == view.getId()) {
                index = i;
                break;
            }
        }
        int position = (int) clickView.getTag();
        StudioTimeline.Response.Topic topic = getItem(position);
        bundle.putInt("index", index);
        ArrayList<String> images = new ArrayList<>();
        // getImages() must not be null here; image holders are only created for view types 1 to 4,
        // which come from a non-empty list.
        for (Image image : topic.getImages()) {
            images.add(image.getUrl());
        }
        bundle.putSerializable("topic", topic);
        bundle.putStringArrayList("dataSource", images);
        openPageStudioTopicGallery(bundle);
    }


    /**
     * Gives the superclass the same layout id five times, one for each view type from 0 to 4 that
     * getRecyclerItemViewType yields for up to four images.
     */
    public StudioTopicAdapter(BaseActivity mContext, ArrayList<T> mDataSet, int layoutResId) {
        super(mContext, mDataSet, layoutResId, layoutResId, layoutResId
                , layoutResId, layoutResId);
        init(mContext);
    }

    /**
     * Passes the caller's layout ids straight to the superclass.
     */
    public StudioTopicAdapter(BaseActivity mContext, ArrayList<T> mDataSet, int... layoutResId) {
        super(mContext, mDataSet, layoutResId);
        init(mContext);
    }

    /**
     * 加到图片最大宽度上的额外尺寸，子类可覆盖
     *
     * @return 额外宽度
     */
    public int getSbDesignWidth() {
        // init calls this from the constructor, so an override runs before the subclass's own
        // fields are initialised and sees only their default values.
        return 0;
    }

    private void init(BaseActivity mContext) {
        pageActivity = mContext;
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFadeIn(true)
                .build();
        // Example: with a 1080 px screen at density 3, dip2px(90) is 270, so maxSize = 1080 - 270
        // + 0 = 810.
        maxSize = (int) Math.ceil(DensityUtil.getScreenWidth()
                - DensityUtil.dip2px(90.0F)
                + getSbDesignWidth());
        // Two tiles with a 5dp gap fill maxSize: (810 - 15) / 2 = 397.5, rounded up to 398.
        minSize = (int) Math.ceil((maxSize - DensityUtil.dip2px(5.0F)) / 2.0F);
        // Half of maxSize, 405 for the example; setSizeSingleAutoHeight never goes below this
        // height.
        minHeight = (int) Math.ceil(maxSize / 2.0F);
    }

    public abstract void onClickPraise(T item, Runnable callback);

    public abstract void onClickStudioMore(int position, T item, View clickView);

    public abstract void openPageStudioTopicDetail(T item, StudioComment comment, int position);

    public abstract void openPageStudioTopicGallery(Bundle bundle);

    public abstract void openPageUserProfile(String userId, Bundle bundle);

    /**
     * Used for view type 0 and for any count above four; its setImages ignores the list, so such
     * rows show no image views.
     */
    public class StudioHomeHolder extends AbsRecyclerAdapter.AbsViewHolder {

        public final ImageView yl_iv_jiang;
        public final View yl_layout_praise;
        public final View yl_layout_repley;
        public final TextView yl_tv_topic_content;
        public final TextView yl_tv_topic_time;
        public final TextView yl_tv_praise_count;
        public final TextView yl_tv_reply_count;
        public final TextView yl_tv_name;
        public final View yl_btn_topic_more;
        public final TextView yl_tv_comm_name;
        public final ImageView yl_iv_user_avatar;
        public final View yl_layout_studio_more;
        public final TextView yl_tv_topic_topright_time;

        public StudioHomeHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            yl_tv_topic_content = (TextView) itemView.findViewById(R.id.yl_tv_topic_content);
            // Makes the spans that TextHyperlink.parse adds to the content react to taps.
            yl_tv_topic_content.setMovementMethod(LinkMovementClickMethod.getInstance());
            yl_tv_topic_time = (TextView) itemView.findViewById(R.id.yl_tv_topic_time);
            yl_iv_jiang = (ImageView) itemView.findViewById(R.id.yl_iv_jiang);
            yl_layout_praise = itemView.findViewById(R.id.yl_layout_praise);
            yl_layout_repley = itemView.findViewById(R.id.yl_layout_repley);
            // These listeners all go to the adapter's onClick, which picks its action by view id.
            yl_layout_praise.setOnClickListener(StudioTopicAdapter.this);
            yl_layout_repley.setOnClickListener(StudioTopicAdapter.this);
            yl_tv_praise_count = (TextView) itemView.findViewById(R.id.yl_tv_praise_count);
            yl_tv_reply_count = (TextView) itemView.findViewById(R.id.yl_tv_reply_count);
            yl_tv_name = (TextView) itemView.findViewById(R.id.yl_tv_name);
            // Found by the id yl_tv_title_end, not by an id matching the field name.
            yl_tv_comm_name = (TextView) itemView.findViewById(R.id.yl_tv_title_end);
            yl_btn_topic_more = itemView.findViewById(R.id.yl_btn_topic_more);
            yl_btn_topic_more.setOnClickListener(StudioTopicAdapter.this);

            yl_iv_user_avatar = (ImageView) itemView.findViewById(R.id.yl_iv_user_avatar);
            // The avatar and the studio-more view may be absent from the layout; they are
            // null-checked here and in setItemPosition, while the other views must exist.
            if (yl_iv_user_avatar != null) {
                yl_iv_user_avatar.setOnClickListener(StudioTopicAdapter.this);
            }

            yl_layout_studio_more = itemView.findViewById(R.id.yl_layout_studio_more);
            if (yl_layout_studio_more != null) {
                yl_layout_studio_more.setOnClickListener(StudioTopicAdapter.this);
            }
            yl_tv_topic_topright_time = (TextView) itemView.findViewById(R.id.yl_tv_topic_topright_time);
        }

        /**
         * Holders are recycled, so each bind overwrites these tags; a click reads back whatever
         * position was bound last.
         */
        @Override
        public void setItemPosition(int position) {
            yl_layout_praise.setTag(position);
            yl_layout_repley.setTag(position);
            yl_btn_topic_more.setTag(position);
            if (yl_iv_user_avatar != null) {
                yl_iv_user_avatar.setTag(position);
            }
            if (yl_layout_studio_more != null) {
                yl_layout_studio_more.setTag(position);
            }
        }

        public void setImages(ArrayList<Image> images) {

        }

        /**
         * Changes the view's existing layout params, so the view must already have them, as views
         * inflated into a parent do.
         */
        public void setSize(View view, int width, int height) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }

        /**
         * The width is always maxSize. A zero width or height, or a portrait or square image,
         * gives height maxSize. A landscape image is scaled to maxSize width. The result
         * is then clamped to the range minHeight..maxSize. For example, with maxSize 810 and
         * minHeight 405, a 1620x810 image gives 810/1620*810 = 405. A 400x200 image gives
         * 810/400*200 = 405.
         */
        public void setSizeSingleAutoHeight(View view, Image image) {

            // Upscaling and downscaling use the same formula. Another example: a 2000x100 image
            // gives 810 / 2000 * 100 = 40, which the clamp raises to 405.
            int height;
            if (image.getWidth() != 0 && image.getHeight() != 0) {
                if (image.getWidth() > image.getHeight()) {
                    if (maxSize > image.getWidth()) {
                        height = (int) (((float) maxSize) / image.getWidth() * image.getHeight());
                    } else {
                        height = (int) (((float) maxSize) / image.getWidth() * image.getHeight());
                    }
                } else {
                    height = maxSize;
                }
            } else {
                height = maxSize;
            }
            // An image at exactly minHeight takes the else branch and keeps minHeight.
            if (height > minHeight) {
                height = Math.min(height, maxSize);
            } else {
                height = Math.max(height, minHeight);
            }

            setSize(view
                    , maxSize
                    , height);
        }

        public void onClickImage(View clickView, View... views) {
            onClickTopicImage(clickView, views);
        }
    }

    /**
     * A ViewStub can be inflated only once, so each holder inflates its own stub in its
     * constructor and keeps the resulting views.
     */
    public class Image01StudioHomeHolder extends StudioHomeHolder {
        private final ImageView image01View;

        public Image01StudioHomeHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            ViewStub yl_stub_images_01 = (ViewStub) itemView.findViewById(R.id.yl_stub_images_01);
            View inflate = yl_stub_images_01.inflate();
            image01View = (ImageView) inflate.findViewById(R.id.yl_iv_image01);
            // clickListener is a field initializer, and those run right after super() returns, so
            // it is already set here though declared further down.
            image01View.setOnClickListener(clickListener);

        }

        @Override
        public void setImages(ArrayList<Image> images) {
            int size = images.size();
            // View type 1 comes from a list of exactly one image, so index 0 exists.
            Image image = images.get(0);
            // Only the single image is sized per image; the multi-image holders use fixed squares
            // set in their constructors.
            setSizeSingleAutoHeight(image01View, image);
            Sdk.image().
                    bind(image01View, image.getUrl(), imageOptions, null);
        }

        public void setItemPosition(int position) {
            super.setItemPosition(position);
            // Tagging the image view lets onClickTopicImage find the topic for this row.
            image01View.setTag(position);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are passed in list order, so the index found matches the position in
                // the topic's images.
                onClickImage(v, image01View);
            }
        };
    }

    public class Image02StudioHomeHolder extends StudioHomeHolder {
        private final ImageView image01View;
        private final ImageView image02View;

        public Image02StudioHomeHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            ViewStub yl_stub_images_02 = (ViewStub) itemView.findViewById(R.id.yl_stub_images_02);
            View inflate = yl_stub_images_02.inflate();
            image01View = (ImageView) inflate.findViewById(R.id.yl_iv_image01);
            image01View.setOnClickListener(clickListener);
            image02View = (ImageView) inflate.findViewById(R.id.yl_iv_image02);
            image02View.setOnClickListener(clickListener);
            // Square tiles of minSize, 398 px in the example, side by side.
            setSize(image01View, minSize, minSize);
            setSize(image02View, minSize, minSize);
        }

        @Override
        public void setImages(ArrayList<Image> images) {
            int size = images.size();
            Image image = images.get(0);
            Sdk.image().
                    bind(image01View, image.getUrl(), imageOptions, null);

            // View type 2 means exactly two images, so index 1 exists.
            image = images.get(1);
            Sdk.image().
                    bind(image02View, image.getUrl(), imageOptions, null);
        }

        public void setItemPosition(int position) {
            super.setItemPosition(position);
            image01View.setTag(position);
            image02View.setTag(position);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage(v, image01View, image02View);
            }
        };
    }

    public class Image03StudioHomeHolder extends StudioHomeHolder {
        private final ImageView image01View;
        private final ImageView image02View;
        private final ImageView image03View;

        public Image03StudioHomeHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            ViewStub yl_stub_images_03 = (ViewStub) itemView.findViewById(R.id.yl_stub_images_03);
            View inflate = yl_stub_images_03.inflate();
            image01View = (ImageView) inflate.findViewById(R.id.yl_iv_image01);
            image01View.setOnClickListener(clickListener);
            image02View = (ImageView) inflate.findViewById(R.id.yl_iv_image02);
            image02View.setOnClickListener(clickListener);
            image03View = (ImageView) inflate.findViewById(R.id.yl_iv_image03);
            image03View.setOnClickListener(clickListener);

            // Example with maxSize 810 and a 15 px gap: minSize1 = ceil(780 / 3) = 260 and
            // maxSize1 = ceil(1605 / 3) = 535. So 535 + 15 + 260 spans 810, and 260 + 15 + 260
            // equals the 535 side.
            int minSize1 = (int) Math.ceil((maxSize - DensityUtil.dip2px(5.0F) * 2.0F) / 3.0F);
            int maxSize1 = (int) Math.ceil((maxSize * 2.0F - DensityUtil.dip2px(5.0F)) / 3.0F);
            setSize(image01View, maxSize1, maxSize1);
            setSize(image02View, minSize1, minSize1);
            setSize(image03View, minSize1, minSize1);
        }

        @Override
        public void setImages(ArrayList<Image> images) {
            int size = images.size();
            Image image = images.get(0);
            Sdk.image().
                    bind(image01View, image.getUrl(), imageOptions, null);

            image = images.get(1);
            Sdk.image().
                    bind(image02View, image.getUrl(), imageOptions, null);

            // View type 3 guarantees three images, so indices 0 to 2 exist.
            image = images.get(2);
            Sdk.image().
                    bind(image03View, image.getUrl(), imageOptions, null);

        }

        public void setItemPosition(int position) {
            super.setItemPosition(position);
            image01View.setTag(position);
            image02View.setTag(position);
            image03View.setTag(position);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage(v, image01View, image02View, image03View);
            }
        };
    }

    public class Image04StudioHomeHolder extends StudioHomeHolder {
        private final ImageView image01View;
        private final ImageView image02View;
        private final ImageView image03View;
        private final ImageView image04View;

        public Image04StudioHomeHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            ViewStub yl_stub_images_04 = (ViewStub) itemView.findViewById(R.id.yl_stub_images_04);
            View inflate = yl_stub_images_04.inflate();
            image01View = (ImageView) inflate.findViewById(R.id.yl_iv_image01);
            image01View.setOnClickListener(clickListener);
            image02View = (ImageView) inflate.findViewById(R.id.yl_iv_image02);
            image02View.setOnClickListener(clickListener);
            image03View = (ImageView) inflate.findViewById(R.id.yl_iv_image03);
            image03View.setOnClickListener(clickListener);
            image04View = (ImageView) inflate.findViewById(R.id.yl_iv_image04);
            image04View.setOnClickListener(clickListener);

            // Four squares of minSize, each 398 px in the example.
            setSize(image01View, minSize, minSize);
            setSize(image02View, minSize, minSize);
            setSize(image03View, minSize, minSize);
            setSize(image04View, minSize, minSize);
            getPosition();
        }

        @Override
        public void setImages(ArrayList<Image> images) {
            int size = images.size();
            Image image = images.get(0);
            Sdk.image().
                    bind(image01View, image.getUrl(), imageOptions, null);

            image = images.get(1);
            Sdk.image().
                    bind(image02View, image.getUrl(), imageOptions, null);

            image = images.get(2);
            Sdk.image().
                    bind(image03View, image.getUrl(), imageOptions, null);

            // View type 4 guarantees four images, so index 3 exists.
            image = images.get(3);
            Sdk.image().
                    bind(image04View, image.getUrl(), imageOptions, null);
        }

        public void setItemPosition(int position) {
            super.setItemPosition(position);
            image01View.setTag(position);
            image02View.setTag(position);
            image03View.setTag(position);
            image04View.setTag(position);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage(v, image01View, image02View, image03View, image04View);
            }
        };
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int recyclerItemViewType, View itemView) {
        StudioHomeHolder mStudioHomeHolder;
        // The view type equals the image count from getRecyclerItemViewType, so each case builds
        // the holder with that many image views.
        switch (recyclerItemViewType) {
            case 1:
                mStudioHomeHolder = new Image01StudioHomeHolder(itemView, StudioTopicAdapter.this);
                break;
            case 2:
                mStudioHomeHolder = new Image02StudioHomeHolder(itemView, StudioTopicAdapter.this);
                break;
            case 3:
                mStudioHomeHolder = new Image03StudioHomeHolder(itemView, StudioTopicAdapter.this);
                break;
            case 4:
                mStudioHomeHolder = new Image04StudioHomeHolder(itemView, StudioTopicAdapter.this);
                break;
            default:
                mStudioHomeHolder = new StudioHomeHolder(itemView, StudioTopicAdapter.this);
                break;
        }
        return mStudioHomeHolder;
    }

    @Override
    public int getRecyclerItemViewType(int position) {
        T topic = getItem(position);

        // A null or empty list gives 0, three images give 3, and seven give 7, which falls to the
        // default holder.
        return (topic.getImages() == null || topic.getImages().isEmpty()) ? 0 : topic.getImages().size();
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, T data, final int position, int recyclerItemViewType) {
        StudioHomeHolder holder = (StudioHomeHolder) viewHolder;
        // Sets the tags first, so every click handler reads this row's position.
        holder.setItemPosition(position);
        // processContent is a hook that subclasses may override; the result is then scanned for
        // hyperlinks.
        Spannable content = TextHyperlink.parse(processContent(data.getContent(), pageActivity), Sdk.app());
        holder.yl_tv_topic_content.setText(content);
        holder.yl_tv_topic_time.setText(DateUtil.formatCreateTime(data
                .getCreateTime()));
        // Calls the setImages of the holder class chosen for this view type.
        holder.setImages(data.getImages());
        data.getCommentList();

        // Only the value 1 counts as praised. Both branches set the selection and the colour,
        // because a recycled holder would otherwise keep the last item's state.
        if (data.getWasPraised() == 1) {
            holder.yl_layout_praise.setSelected(true);
            holder.yl_tv_praise_count.setTextColor(Color.parseColor("#CD6456"));
        } else {
            holder.yl_tv_praise_count.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));
            holder.yl_layout_praise.setSelected(false);
        }

        // A count of zero or less shows the fixed praise label instead of a number; the reply
        // count below works the same way.
        if (data.getCountOfPraise() <= 0) {
            holder.yl_tv_praise_count.setText("赞");
        } else {
            holder.yl_tv_praise_count.setText(String.valueOf(data.getCountOfPraise()));
        }

        if (data.getCountOfComment() <= 0) {
            holder.yl_tv_reply_count.setText("回复");
        } else {
            holder.yl_tv_reply_count.setText(String.valueOf(data.getCountOfComment()));
        }

    }

    /**
     * Builds "nick: content", or "nick 回复 reply: content" when there is a reply target. Example:
     * nick "abc" and reply "xy" give "abc 回复 xy: hi". nickNameSpan covers 0 to 3, and the grey
     * span covers 3 to 9, since " 回复 xy" is six UTF-16 chars. nickName must not be null, because
     * its length() sets the span end.
     */
    public CharSequence getCommentText(StudioComment comment) {
        String nickName = comment.getUserNickName();
        String content = comment.getComment();
        String repleyUserNickName = comment.getReplyUserNickName();
        CharSequence text;
        if (TextUtils.isEmpty(repleyUserNickName)) {
            text = String.valueOf(nickName + ": " + content);
        } else {
            text = String.valueOf(nickName + String.valueOf(" 回复 " + repleyUserNickName) + ": " + content);
        }

        SpannableString mSpannableString = new SpannableString(text);
        // 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE. The same nickNameSpan instance is attached to
        // every string this method builds.
        mSpannableString.setSpan(nickNameSpan, 0, nickName.length(), 33);
        if (!TextUtils.isEmpty(repleyUserNickName)) {
            int start = nickName.length();
            int lentgh = String.valueOf(" 回复 " + repleyUserNickName).length();
            mSpannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.c_a4a4a4)), start, start + lentgh, 33);
        }
        return mSpannableString;
    }

    /**
     * By default only wraps the text, and a null content returns null; subclasses can override it
     * and use the activity.
     */
    public Spannable processContent(String content, BaseActivity pageActivity) {
        if (content == null) {
            return null;
        }
        return new SpannableString(content);
    }

    /**
     * Handles taps on nickname spans. If the widget is a ClickPreventableTextView that reports
     * ignoreSpannableClick, it returns at once; otherwise it calls preventNextClick before going
     * on.
     */
    ClickableSpan nickNameSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof ClickPreventableTextView) {

                if (((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                    return;
                }

                ((ClickPreventableTextView) widget).preventNextClick();
            }
            int id = widget.getId();
            // The widget's tag must be an Integer row position, read before the id check.
            int position = (int) widget.getTag();
            StudioTimeline.Response.Topic item = getItem(position);
            switch (id) {
                // Opens the profile only when the text view's own id is yl_iv_user_avatar; any
                // other id does nothing.
                case R.id.yl_iv_user_avatar:
                    Bundle bun = new Bundle();
                    bun.putString("userId", item.getUserId());
                    bun.putString("attachment", item.getUserPhotoUrl());
                    bun.putString("nickName", item.getUserNickName());
                    openPageUserProfile(item.getUserId(), bun);
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources()
                    .getColor(R.color.text_link_color));
        }
    };

    /**
     * Expose the sizes computed in init so callers and subclasses can match them.
     */
    public int getMinHeight() {
        return minHeight;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
