/*
 * Renders global search results as a grouped recycler list. Each group (a SearchList) gets a title
 * row. Its children take the group's list type, and a null child at the end of a group becomes a
 * bottom bar showing the group's more-results text. getRecyclerItemViewType picks the type,
 * onInflaterView and onCreateViewHolder turn that type into a layout and a holder, and
 * onBindItemViewHolder sends each row to a per-type bind method that casts the ISearchItem to its
 * concrete class. Highlighted keywords arrive wrapped in em tags; the tags are stripped and the
 * keywords recolored, and topic text is also shortened so that the first keyword stays visible.
 */
package cn.lorlarix.platform.ui.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.search.ISearchItem;
import cn.lorlarix.platform.model.http.search.SearchItemActivity;
import cn.lorlarix.platform.model.http.search.SearchItemFeed;
import cn.lorlarix.platform.model.http.search.SearchItemGoods;
import cn.lorlarix.platform.model.http.search.SearchItemGroup;
import cn.lorlarix.platform.model.http.search.SearchItemNeighbor;
import cn.lorlarix.platform.model.http.search.SearchItemStudio;
import cn.lorlarix.platform.model.http.search.SearchItemStudioTopic;
import cn.lorlarix.platform.model.http.search.SearchList;
import cn.lorlarix.platform.ui.search.widget.SearchTopicCreatorView;
import cn.lorlarix.platform.ui.search.widget.SearchTopicView;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterGroupBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [搜索] 全局搜索 Adapter抽象类
 */
public class AbsGlobalSearchAdapter extends AbsRecyclerAdapter<ISearchItem> {
    /**
     * 底部操作条
     */
    public static final int TYPE_BOTTOM_BAR = 9999;
    /**
     * View type values. A group reports one of these through getListType, and onCreateViewHolder
     * throws for any value not handled in its switch.
     */
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_STUDIO_TOPIC = 2;
    public static final int TYPE_NEIGHBOR = 3;
    public static final int TYPE_GROUP = 4;
    public static final int TYPE_STUDIO = 5;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_GOODS = 7;

    /**
     * Circular avatar options built once per adapter and shared by every topic creator and
     * neighbor bind.
     */
    ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setCircular(true).build();
    /**
     * Center-cropped image options shared by post images, activity covers and the group, studio
     * and goods thumbnails.
     */
    ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
            .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
            .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    /**
     * The item layout passed to the base class is 0 because onInflaterView picks each layout by
     * view type; group title rows use the layout set on the next line.
     */
    public AbsGlobalSearchAdapter(Context context, IAdapterGroupBinder binder) {
        super(context, binder, 0);
        setGroupLayoutRes(R.layout.yl_widget_global_search_group);
    }

    @Override
    public int getViewTypeCount() {
        // Number of view types reported to the base adapter.
        return 8;
    }

    /**
     * Type returned for every position when the binder is not a group binder.
     */
    private int defaultListType;

    @Override
    public int getRecyclerItemViewType(int position) {
        if (!mDataBinder.isGroupBinder()) {
            return defaultListType;
        }
        IAdapterGroupBinder<SearchList, ISearchItem> dataBinder = (IAdapterGroupBinder) mDataBinder;
        // A row counts as the last row of its group when the next flat position starts a group or
        // when it is the final row. Only there does a null child select the bottom bar. For
        // example, if a group's children are [a, b, null], the null sits right before the next
        // group's title, so it becomes TYPE_BOTTOM_BAR.
        if (dataBinder.isGroup(position + 1) || position == dataBinder.getCount() - 1) {
            Object child = dataBinder.getChildByPosition(position);
            if (child == null) {
                return TYPE_BOTTOM_BAR;
            }
        }
        // Every other row takes its type from the group that owns it, so all children of one group
        // share one layout.
        int groupIndex = dataBinder.getGroupIndexByPosition(position);
        SearchList group = dataBinder.getGroup(groupIndex);
        return group.getListType();
    }

    @Override
    protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup viewGroup, int viewType) {
        View view;
        // 注意对应 getViewTypeCount
        switch (viewType) {
            // Activities get their own layout, topic and studio-topic share one, the bottom bar
            // has its own, and neighbor, group, studio and goods fall through to the small card
            // layout.
            case TYPE_ACTIVITY:
                view = inflater.inflate(R.layout.yl_widget_global_search_item_activity, viewGroup, false);
                break;
            case TYPE_TOPIC:
            case TYPE_STUDIO_TOPIC:
                view = inflater.inflate(R.layout.yl_widget_global_search_item_topic, viewGroup, false);
                break;
            case TYPE_BOTTOM_BAR:
                view = inflater.inflate(R.layout.yl_widget_global_search_item_bottom, viewGroup, false);
                break;
            default:
                view = inflater.inflate(R.layout.yl_widget_global_search_item_small_card, viewGroup, false);
                break;
        }
        return view;
    }

    @Override
    public AbsViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType, View view) {
        return new GroupTitleHolder(view, this);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, View view) {
        AbsViewHolder viewHolder;
        // 注意对应 getViewTypeCount
        switch (viewType) {
            case TYPE_TOPIC:
            case TYPE_STUDIO_TOPIC:
                viewHolder = new TopicHolder(view, this);
                break;
            case TYPE_NEIGHBOR:
                viewHolder = new UserHolder(view, this);
                break;
            case TYPE_GROUP:
                viewHolder = new GroupHolder(view, this);
                break;
            case TYPE_STUDIO:
                viewHolder = new StudioHolder(view, this);
                break;
            case TYPE_ACTIVITY:
                viewHolder = new ActivityHolder(view, this);
                break;
            case TYPE_GOODS:
                viewHolder = new GoodsHolder(view, this);
                break;
            case TYPE_BOTTOM_BAR:
                viewHolder = new ItemBottomBarHolder(view, this);
                break;
            default:
                // Any type not handled above throws here, so a group whose list type is not one of
                // the constants fails when its holder is created.
                throw new RuntimeException("reponse 中已经过滤了,");
        }
        return viewHolder;
    }

    @Override
    public void onBindGroupViewHolder(AbsViewHolder viewHolder, Object data, int groupIndex, int flatIndex) {
        // The base bind runs first; the title row then shows the group's list name.
        super.onBindGroupViewHolder(viewHolder, data, groupIndex, flatIndex);
        GroupTitleHolder holder = (GroupTitleHolder) viewHolder;
        SearchList searchList = (SearchList) data;
        holder.titleView.setText(searchList.getListName());
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, ISearchItem data, int position, int realPosition) {
        // The type is read again from realPosition and the data is cast to the class matching that
        // type. A type with no branch here binds nothing.
        int itemViewType = getItemViewType(realPosition);
        if (TYPE_BOTTOM_BAR == itemViewType) {
            onBindItemBottomBar((ItemBottomBarHolder) viewHolder, data, position);
        } else if (TYPE_ACTIVITY == itemViewType) {
            onBindActivity((ActivityHolder) viewHolder, (SearchItemActivity) data, position);
        } else if (TYPE_TOPIC == itemViewType) {
            onBindTopic((TopicHolder) viewHolder, (SearchItemFeed) data, position);
        } else if (TYPE_STUDIO_TOPIC == itemViewType) {
            onBindStudioTopic((TopicHolder) viewHolder, (SearchItemStudioTopic) data, position);
        } else if (TYPE_NEIGHBOR == itemViewType) {
            onBindNeighbor((UserHolder) viewHolder, (SearchItemNeighbor) data, position);
        } else if (TYPE_GROUP == itemViewType) {
            onBindGroup((GroupHolder) viewHolder, (SearchItemGroup) data, position);
        } else if (TYPE_STUDIO == itemViewType) {
            onBindStudio((StudioHolder) viewHolder, (SearchItemStudio) data, position);
        } else if (TYPE_GOODS == itemViewType) {
            onBindGoods((GoodsHolder) viewHolder, (SearchItemGoods) data, position);
        }
    }

    /**
     * Fills the creator header (avatar, nickname, community, distance, post time). It then builds
     * the highlighted content and sets the images and the bottom divider.
     */
    private void onBindTopic(TopicHolder holder, SearchItemFeed data, int position) {
        SearchTopicView topicView = holder.topicView;
        SearchTopicCreatorView creatorView = topicView.getCreatorView();
        creatorView.setAvatar(data.getCreatorUrl(), avatarOptions);
        creatorView.setNickName(data.getCreatorNickname());
        creatorView.setSummary1(data.getCommunityName());
        creatorView.setSummary2(Utils.formatDistance(data.getDistance()));
        creatorView.setSummary3(Utils.formatCreateTime(data.getPostTime()));
        String content = data.getContent();
        content = Utils.trimEnter(content);
        // Each match is one highlighted keyword in an em element; the lazy body stops at the first
        // closing tag.
        Pattern p = Pattern.compile("<em[^>]*?>[\\s\\S]*?<\\/em>");
        Matcher m = p.matcher(content);
        int index = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Usable text width is the screen width minus 40dp; measured pixel widths are divided by
        // it to estimate line counts.
        int contentWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(40);
        // e holds the end of the last match, so the tail appended after the loop starts there.
        // With no match it stays 0 and the whole content is appended unhighlighted.
        int e = 0;
        while (m.find()) {
            // The keyword text with its opening and closing em tags removed.
            String s2 = m.group().replaceAll("<(/)?em[^>]*?>", "");
            int s = m.start();
            e = m.end();
            // Plain text between the previous match and this one.
            String ss = content.substring(index, s);
            // 首个关键字前的文字超过两行时,截掉前面部分并以省略号开头,使关键字尽量可见
            if (builder.length() == 0 && !TextUtils.isEmpty(ss)) {
                float frontW = topicView.measureContentText(ss);
                float frontLine = frontW / contentWidth;
                if (frontLine > 2) {
                    // The text after the first keyword is measured to decide whether an extra line
                    // of the leading text can be kept.
                    String lastTitle = content.substring(e, content.length());
                    float lastW = topicView.measureContentText(lastTitle);
                    float lastTitleLine = lastW / contentWidth;
                    // The fractional part of the line count, raised by one when the remainder is
                    // under two lines. Example: frontLine 3.4 with a short remainder gives
                    // subPercent 1.4. With a 170-character prefix and ceil(3.4) = 4, subLength is
                    // 170 / 4 × 1.4 = 59.5, cast to 59, so the last 59 characters are kept after
                    // the ellipsis.
                    float subPercent = frontLine - (int) frontLine;
                    if (lastTitleLine < 2) {
                        subPercent++;
                    }
                    int subLength = (int) ((ss.length() / Math.ceil(frontLine)) * subPercent);
                    ss = "...".concat(ss.substring(ss.length() - subLength));
                }
            }
            builder.append(ss);
            // index moves past the closing tag so the next slice starts after this keyword.
            index = e;
            builder.append(s2);
            // The span covers only the keyword just appended. The exclusive flags keep text
            // appended later from taking the color.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.c_cd6456)),
                    builder.length() - s2.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Text after the last keyword is appended without color.
        builder.append(content.substring(e, content.length()));
        topicView.setContent(builder);
        topicView.setImages(data.getPostUrls(), imageOptions);
        // The divider is hidden before a bottom bar and on the final row; see
        // isShowItemBottomDivider.
        topicView.setDividerBottom(isShowItemBottomDivider(position));
    }

    // 工作室话题与话题共用绑定
    private void onBindStudioTopic(TopicHolder holder, SearchItemStudioTopic data, int position) {
        // Passing the studio topic where a SearchItemFeed is expected requires
        // SearchItemStudioTopic to be assignable to SearchItemFeed; the topic layout and logic are
        // then reused unchanged.
        onBindTopic(holder, data, position);
    }


    // 活动
    private void onBindActivity(ActivityHolder holder, SearchItemActivity data, int position) {
        TemplateCardMiddleView cardView = holder.cardView;
        cardView.setImage(data.getActivityUrl(), imageOptions);
        String title = data.getActivityName();
        cardView.setTitle(formatLightText(title));

        // The highlighted title is measured against the screen width minus 120dp to get its line
        // count. Example: a width of 1.3 lines rounds up to 2, so the address below is dropped.
        float w = cardView.measureTitleText(formatLightText(title));
        int titleLine = (int) Math.ceil(w / (DensityUtil.getScreenWidth() - DensityUtil.dip2px(120)));
        long date = data.getBeginTime();
        String week = DateUtil.formatWeekTextByDate(date);
        // The summary is the weekday text for the begin time, a space, then month-day and
        // hour:minute.
        String dateTime = DateUtil.formatDate(date, "MM-dd HH:mm");
        String summary = week + " " + dateTime;
        String subSummary = data.getActivityAddress();

        // The holder limits the title to two lines; when the title needs more than one, the
        // address line is removed to keep the card height.
        if (titleLine > 1) {
            subSummary = null;
        }

        cardView.setSummary(summary);
        cardView.setSubSummary(subSummary);
        cardView.setDividerBottom(isShowItemBottomDivider(position));
    }


    // 左邻右舍
    private void onBindNeighbor(UserHolder holder, SearchItemNeighbor data, int position) {
        TemplateCardSmall cardView = holder.cardView;
        cardView.setAvatar(data.getPhotoUrl(), avatarOptions);
        cardView.setTitle(formatLightText(data.getNickName()));
        // Sex 0 shows the girl icon; any other value shows the boy icon.
        int sexIco = data.getSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy;
        cardView.setTitleIconSmall(sexIco);
        // The studio icon appears only when a studio id is present; 0 clears any icon left from a
        // recycled row.
        cardView.setTitleIcon(TextUtils.isEmpty(data.getStudioId()) ? 0 : R.drawable.ic_studio_jiang);
        // The community name and a trailing space are added only when the name is non-null;
        // otherwise only the distance is shown.
        cardView.setSummary((data.getCommName() == null ? "" : data.getCommName() + " ") + Utils.formatDistance(data.getDistance()));
        cardView.setDividerBottom(isShowItemBottomDivider(position));
    }

    // 群
    private void onBindGroup(GroupHolder holder, SearchItemGroup data, int position) {
        TemplateCardSmall cardView = holder.cardView;
        cardView.setAvatar(data.getPhotoUrl(), imageOptions);
        cardView.setTitle(formatLightText(data.getGroupName()));
        // The small and large title icons are cleared to 0 so a recycled neighbor card does not
        // carry its icons over.
        cardView.setTitleIconSmall(0); // 不需要用
        cardView.setTitleIcon(0);
        cardView.setSummary(data.getCommName() + " " + Utils.formatDistance(data.getDistance()));
        cardView.setDividerBottom(isShowItemBottomDivider(position));

        TemplateCardSmall.SingleLineTextLayout summaryLayout = holder.summaryLayout;
        String memberCount = StringUtil.formatCount(data.getMemberNum(), 999);
        // An empty formatted count sets null on the extra summary line; otherwise the count is
        // followed by the members suffix.
        summaryLayout.setText(TextUtils.isEmpty(memberCount) ? null : memberCount + "成员");
    }

    // 工作室
    private void onBindStudio(StudioHolder holder, SearchItemStudio data, int position) {
        TemplateCardSmall cardView = holder.cardView;
        cardView.setAvatar(data.getBackgroundImgUrl(), imageOptions);
        cardView.setTitle(formatLightText(data.getName()));
        cardView.setTitleIconSmall(0); // 不需要用
        cardView.setTitleIcon(0);
        cardView.setSummary(data.getCommName() + " " + Utils.formatDistance(data.getDistance()));
        cardView.setDividerBottom(isShowItemBottomDivider(position));

        TemplateCardSmall.SingleLineTextLayout summaryLayout = holder.summaryLayout;
        String fansCount = StringUtil.formatCount(data.getCountOfFans(), 999);
        // Same rule as the group member count, but with the fans suffix.
        summaryLayout.setText(TextUtils.isEmpty(fansCount) ? null : fansCount + "粉丝");
    }

    // 邻店
    private void onBindGoods(GoodsHolder holder, SearchItemGoods data, int position) {
        TemplateCardSmall cardView = holder.cardView;
        cardView.setAvatar(data.getGoodsInfoImgUrl(), imageOptions);
        cardView.setTitle(formatLightText(data.getGoodsName()));
        cardView.setTitleIconSmall(0); // 不需要用
        cardView.setTitleIcon(0);
        cardView.setSummary(data.getCommunityName() + " " + Utils.formatDistance(data.getDistance()));
        cardView.setDividerBottom(isShowItemBottomDivider(position));

        TemplateCardSmall.SingleLineTextLayout summaryLayout = holder.summaryLayout;
        String content = data.getContent();
        // The goods content goes into the extra summary line as it is, without highlight parsing.
        summaryLayout.setText(content);
    }

    /**
     * Shows the more-results text of the group owning this row. Empty text hides both the content
     * and the top divider. The bottom divider shows everywhere except on the final flat row.
     */
    private void onBindItemBottomBar(ItemBottomBarHolder holder, ISearchItem data, int position) {
        if (!mDataBinder.isGroupBinder()) {
            return;
        }
        IAdapterGroupBinder<SearchList, ISearchItem> dataBinder = (IAdapterGroupBinder) mDataBinder;
        int groupIndex = dataBinder.getGroupIndexByPosition(position);
        SearchList searchList = dataBinder.getGroup(groupIndex);
        String text = searchList.getHasMoreTxt();
        holder.textView.setText(text);
        boolean isEmpty = TextUtils.isEmpty(text);
        holder.contentLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.dividerTop.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.dividerBottom.setVisibility(position != mDataBinder.getCount() - 1 ? View.VISIBLE : View.GONE);
    }

    // 底测不按item 设置画线,
    private boolean isShowItemBottomDivider(int position) {
        // Without groups, every item shows its bottom divider.
        if (!mDataBinder.isGroupBinder()) {
            return true;
        }
        IAdapterGroupBinder<SearchList, ISearchItem> dataBinder = (IAdapterGroupBinder) mDataBinder;
        int groupIndex = dataBinder.getGroupIndexByPosition(position);
        int childIndex = dataBinder.getChildIndexByPosition(position);
        List<ISearchItem> childs = dataBinder.getChilds(groupIndex);
        // Because && binds tighter than ||, the divider is hidden when the next child is the null
        // bottom-bar placeholder, or when this is the final row. Example: with children [a, b,
        // null], b is at index 1 = size − 2 and child 2 is null, so b has no divider, while a
        // keeps one.
        if (childIndex == childs.size() - 2 && childs.get(childIndex + 1) == null || position == mDataBinder.getCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same em-tag parsing and coloring as onBindTopic but without shortening. Null or
     * empty input is returned unchanged.
     */
    private CharSequence formatLightText(String content) {
        // 解析并转换的高亮数据
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Pattern p = Pattern.compile("<em[^>]*?>[\\s\\S]*?<\\/em>");
        Matcher m = p.matcher(content);
        // index marks where the next plain slice starts; e marks where the unhighlighted tail
        // begins.
        int index = 0;
        int e = 0;
        while (m.find()) {
            String s2 = m.group().replaceAll("<(/)?em[^>]*?>", "");
            int s = m.start();
            e = m.end();
            String ss = content.substring(index, s);
            builder.append(ss);
            index = e;
            builder.append(s2);
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.c_cd6456)),
                    builder.length() - s2.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Remaining text after the last keyword, or the whole string when nothing matched.
        builder.append(content.substring(e, content.length()));
        return builder;
    }


    /**
     * Holds the title text view of a group row, looked up once by id.
     */
    public class GroupTitleHolder extends AbsRecyclerAdapter.AbsViewHolder {
        final TextView titleView;

        public GroupTitleHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    /**
     * The inflated root itself is the SearchTopicView, so the topic layout's root must be that
     * class or this cast fails.
     */
    public class TopicHolder extends AbsViewHolder {
        final SearchTopicView topicView;

        public TopicHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            this.topicView = (SearchTopicView) itemView;
        }
    }

    /**
     * The root is a small card. Its top divider is turned off once here, because rows are
     * separated only by bottom dividers.
     */
    public class UserHolder extends AbsViewHolder {
        final TemplateCardSmall cardView;

        public UserHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            this.cardView = (TemplateCardSmall) itemView;
            this.cardView.setDividerTop(false);
        }
    }

    /**
     * Creates its own single-line summary layout and attaches it to the card; onBindGroup writes
     * the member count into it.
     */
    public class GroupHolder extends AbsViewHolder {
        final TemplateCardSmall cardView;
        final TemplateCardSmall.SingleLineTextLayout summaryLayout;

        public GroupHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (TemplateCardSmall) itemView;
            cardView.setDividerTop(false);
            summaryLayout = new TemplateCardSmall.SingleLineTextLayout();
            cardView.setSummaryLayout(summaryLayout);
        }
    }

    /**
     * Same setup as GroupHolder; onBindStudio writes the fan count into the summary layout.
     */
    public class StudioHolder extends AbsViewHolder {
        final TemplateCardSmall cardView;
        final TemplateCardSmall.SingleLineTextLayout summaryLayout;

        public StudioHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (TemplateCardSmall) itemView;
            cardView.setDividerTop(false);
            summaryLayout = new TemplateCardSmall.SingleLineTextLayout();
            cardView.setSummaryLayout(summaryLayout);
        }
    }

    /**
     * Same setup as GroupHolder; onBindGoods writes the goods content into the summary layout.
     */
    public class GoodsHolder extends AbsViewHolder {
        final TemplateCardSmall cardView;
        final TemplateCardSmall.SingleLineTextLayout summaryLayout;

        public GoodsHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (TemplateCardSmall) itemView;
            cardView.setDividerTop(false);
            summaryLayout = new TemplateCardSmall.SingleLineTextLayout();
            cardView.setSummaryLayout(summaryLayout);
        }
    }

    /**
     * The card's fixed layout is set once per holder. The two-line title limit is what
     * onBindActivity assumes when it drops the address for titles longer than one line.
     */
    public class ActivityHolder extends AbsViewHolder {
        private final TemplateCardMiddleView cardView;

        public ActivityHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (TemplateCardMiddleView) itemView;
            cardView.setArrowVisible(View.GONE);
            cardView.setDividerTop(false);
            cardView.setDividerBottomMargin(25, 0);
            cardView.setImageRightMargin(20);
            cardView.setTitleLine(2);
        }
    }

    /**
     * Finds the bottom bar's content area, text and both dividers by id once; onBindItemBottomBar
     * toggles them on every bind.
     */
    public class ItemBottomBarHolder extends AbsViewHolder {
        final View contentLayout;
        final TextView textView;
        final View dividerTop;
        final View dividerBottom;

        public ItemBottomBarHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            contentLayout = itemView.findViewById(R.id.yl_layout_content);
            textView = (TextView) itemView.findViewById(R.id.yl_tv_text);
            dividerTop = itemView.findViewById(R.id.yl_view_divider_top);
            dividerBottom = itemView.findViewById(R.id.yl_view_divider_bottom);
        }
    }
}
