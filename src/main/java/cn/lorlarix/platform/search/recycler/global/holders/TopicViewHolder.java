/*
 * Binds one feed search result into a SearchTopicView: the creator row, a content snippet whose
 * <em>-tagged matches are shown as colored spans, the post images and the bottom divider. The
 * snippet comes from scanning the trimmed content for <em> matches. It prefers a first match equal
 * to the group's full keyword and cuts long leading text down to an ellipsis and a tail so that
 * match stays visible. It then appends every later match and the rest of the content. Clicking the
 * row opens the feed detail page for the item's ID.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.search.model.SearchItemFeed;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.platform.search.ui.widget.SearchTopicCreatorView;
import cn.lorlarix.platform.search.ui.widget.SearchTopicView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.IDataSetGroup;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicViewHolder extends AbsGlobalViewHolder implements IViewHolder<SearchItemFeed> {

    /**
     * The same object as itemView, cast once in the constructor so binding can reach the topic
     * widgets.
     */
    final SearchTopicView topicView;

    public TopicViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_global_search_item_topic);
        this.topicView = (SearchTopicView) itemView;
    }

    @Override
    public void onClick(int position, SearchItemFeed feed) {
        PageIntent pi = new PageIntent("feed/detail", feed.getItemID());
        pi.putExtra("postId", feed.getItemID());
        Sdk.page().gotoPage(pi, null);
    }

    @Override
    public boolean onLongClick(int position, SearchItemFeed feed) {
        return false;
    }

    @Override
    public void onBindViewHolder(SearchItemFeed feed) {

        SearchTopicCreatorView searchTopicCreatorView = topicView.getCreatorView();
        searchTopicCreatorView.setAvatar(feed.getCreatorUrl(), mAvatarOptions);
        searchTopicCreatorView.setNickName(feed.getCreatorNickname());
        searchTopicCreatorView.setSummary1(feed.getCommunityName());
        searchTopicCreatorView.setSummary2(UtilFormat.formatDistance(feed.getDistance()));
        searchTopicCreatorView.setSummary3(UtilFormat.formatCreateTime(feed.getPostTime()));

        String content = feed.getContent();
        content = UtilStr.trimEnter(content);

        Pattern pattern = Pattern.compile("<em[^>]*?>[\\s\\S]*?<\\/em>");
        Matcher matcher = pattern.matcher(content);
        int end = 0, start;
        String keyword, subStr;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        int beginIndex = 0;
        // Width of one content line in pixels: screen width less 40dp. Dividing a measured text
        // width by it gives a line count.
        int contentWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(40.0F);
        String allKeyword;
        boolean findAllKey = false;
        // The full search keyword comes from the SearchList of the group holding this item, not
        // from the feed itself.
        int groupIndex = getDataSet().getGroupIndex(getItemPosition());

        SearchList feedList = (SearchList) getDataSet().getItemGroup(groupIndex);
        allKeyword = feedList.getKeyword();
        if (!TextUtils.isEmpty(allKeyword)) {
            findAllKey = content.contains(allKeyword);
        }

        // First pass starts at the full keyword if present; otherwise retry with any highlighted match
        do {
            matcher.reset();
            while (matcher.find()) {

                keyword = matcher.group();

                // Inner text of the match with its em tags removed; this is the text that gets
                // colored.
                keyword = keyword.replaceAll("<(/)?em[^>]*?>", "");

                // While a full-keyword match is still wanted and nothing has been emitted, other
                // matches are skipped. beginIndex stays put, so their text becomes part of the
                // leading text.
                if (findAllKey && builder.length() == 0 && !allKeyword.equals(keyword)) {
                    continue;
                }

                start = matcher.start();
                end = matcher.end();

                // Text between the previous emitted match and this one, with tags stripped because
                // skipped matches can lie inside it.
                subStr = content.substring(beginIndex, start).replaceAll("<(/)?em[^>]*?>", "");

                // Only the text before the first emitted match is measured and possibly cut; later
                // gaps are kept whole.
                if (builder.length() == 0 && !TextUtils.isEmpty(subStr)) {

                    float contentWd = topicView.measureContentText(subStr);

                    // The line count keeps its fraction, so curLineScale below is the filled part
                    // of the last line. Example: 1000px of text at 400px width is 2.5 lines.
                    float contentLine = contentWd / contentWidth;

                    // Leading text too long: cut it so the first keyword stays visible
                    if (contentLine >= 2) {
                        // Raw content after this match, tags included, measured to see how much
                        // room is left below it.
                        String curSubStr = content.substring(end, content.length());

                        contentWd = topicView.measureContentText(curSubStr);

                        float curStrLine = contentWd / contentWidth;

                        float curLineScale = contentLine - (int) contentLine;
                        // With under two lines of text after the keyword, one more line of the
                        // leading text is kept. Otherwise only the partial last line is kept.
                        if (curStrLine < 2) {
                            curLineScale += 1;
                        }

                        double showLenLine = Math.ceil(contentLine);
                        // Characters kept, assuming equal width per line. Example: 100 characters
                        // over 2.5 lines with under two trailing lines give 100 / 3 * 1.5 = 50
                        // characters. With two or more trailing lines, 100 / 3 * 0.5 truncates to
                        // 16.
                        int fontLen = (int) (subStr.length() / showLenLine * curLineScale);

                        subStr = "..." + subStr.substring(subStr.length() - fontLen);
                    }
                }

                builder.append(subStr);
                beginIndex = end;

                builder.append(keyword);
                builder.setSpan(
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.c_cd6456)),
                        builder.length() - keyword.length(), builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // No match equalled the full keyword, so the pass is repeated once with the flag off,
            // accepting the first highlighted match of any text.
            if (builder.length() == 0 && findAllKey) {
                findAllKey = false;
                continue;
            }
            break;
        } while (true);

        // Remaining content after the last emitted match. With no match at all, end is 0 and the
        // whole content is shown uncolored.
        subStr = content.substring(end, content.length());
        builder.append(subStr);

        topicView.setContent(builder);

        topicView.setImages(feed.getPostUrls(), mImageOptions);

        topicView.setDividerBottom(isShowItemBottomDivider(getItemPosition()));
    }

    @Override
    protected IDataSetGroup getDataSet() {
        return (IDataSetGroup) super.getDataSet();
    }
}
