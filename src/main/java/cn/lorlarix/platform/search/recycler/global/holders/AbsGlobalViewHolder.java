/*
 * Base for the child row holders, used by every child holder class here except
 * StudioTopicViewHolder, which comes in through TopicViewHolder. It gives each holder shared image
 * options for avatars and pictures, and turns server text with <em> markers into colored text. It
 * also decides whether a row draws its bottom divider, based on where the row sits in the grouped
 * data set.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.search.model.ISearchItem;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.sdk.app.adapter.dataset.IDataSetGroup;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbsGlobalViewHolder extends AbsViewHolder {

    /**
     * Matches one <em> opening tag with any attributes, then as little text as possible, newlines
     * included, up to the first closing </em>.
     */
    protected static final String LIGHT_REGEX = "<em[^>]*?>[\\s\\S]*?<\\/em>";
    /**
     * Both option objects are built again for each holder instance; subclasses pass them to their
     * image loaders.
     */
    protected ImageOptions mAvatarOptions = YlImageOptions.createAvatarBuilder()
            .build();
    protected ImageOptions mImageOptions = YlImageOptions.createPictureBuilder().build();

    public AbsGlobalViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    protected AbsGlobalViewHolder(Context context, ViewGroup parent, int resource) {
        super(context, parent, resource);
    }

    protected AbsGlobalViewHolder(Context context, ViewGroup parent, View view) {
        super(context, parent, view);
    }

    // Strips the <em> tags and colors the text they enclosed.
    protected CharSequence formatLightText(String text) {
        // Null or empty input is returned as is, so the caller gets a plain String or null, not a
        // spannable.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Pattern pattern = Pattern.compile(LIGHT_REGEX);
        Matcher matcher = pattern.matcher(text);
        // start1 marks where the previous match ended, so the unmarked text between matches is
        // copied over unchanged.
        int start1 = 0;
        int end = 0;
        while (matcher.find()) {
            // Removes both the opening and the closing em tag, leaving only the enclosed text.
            String value = matcher.group().replaceAll("<(/)?em[^>]*?>", "");
            int start = matcher.start();
            end = matcher.end();

            String text1 = text.substring(start1, start);
            sb.append(text1);
            start1 = end;

            sb.append(value);
            // The span covers only the text just appended. For "a<em>b</em>c" the match runs from
            // 1 to 11; "a" is appended, then "b" is appended and colored over 1 to 2, and then "c"
            // is appended after the loop.
            sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.c_cd6456)),
                    sb.length() - value.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // When nothing matched, end is still 0 and the whole text is appended without color.
        sb.append(text.substring(end, text.length()));
        return sb;
    }

    protected boolean isShowItemBottomDivider(int position) {
        // A raw cast: the adapter's data set must implement IDataSetGroup, or this throws
        // ClassCastException.
        IDataSetGroup<SearchList, ISearchItem> dataSet = (IDataSetGroup) getDataSet();
        int groupIndex = dataSet.getGroupIndex(position);
        dataSet.getChildIndex(position);
        dataSet.getChilds(groupIndex);

        // No divider when the next row is a group footer or when this row is the last in the whole
        // data set.
        return !dataSet.isGroupFooter(position + 1)
            && position != getDataSet().getCount() - 1;
    }
}
