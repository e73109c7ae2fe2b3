/*
 * Turns plain text into a SpannableString whose URL and phone-number matches become clickable
 * spans: each template span supplies a regex, parse copies the template for every match and
 * attaches the copy, and overlapping matches are skipped so that earlier templates win. Clicking a
 * URL opens an in-app web page, and clicking a number opens the dialer.
 */
package cn.lorlarix.platform.commons.widget.texthelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述 -- 文本超链接规则制定（url,phone）
 */
public class TextHyperlink {

    static class URLSpan extends TwitterSpan {
        Context context;

        public URLSpan(Context context) {
            this.context = context;
        }

        /**
         * A fresh instance is needed per match, because one span object can only mark one range in
         * a SpannableString.
         */
        @Override
        public TwitterSpan copySelf() {
            return new URLSpan(context);
        }

        @Override
        public Pattern getPattern() {
            return PATTERN_URL;
        }

        @Override
        public void onClick(String msg) {
            YLLog.e("","Url:"+msg);
            if (msg != null) {
                String s = (!msg.toLowerCase().startsWith("http://") && !msg.toLowerCase().startsWith(
                    "https://")) ? "https://" + msg : msg;
                try {
                    Bundle args = new Bundle();
                    args.putString("url", s);
                    YlPageManager.INSTANCE.openPage("webview", args, Anims.DEFAULT);
                } catch (Exception e) {
                }
            }

        }

        /**
         * Exclusive-inclusive means text typed directly after a link extends the link, while text
         * typed before it does not.
         */
        @Override
        public int getFlag() {
            return Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        }

        @Override
        public int getTextColor() {
            if (isSelf) {
                return Color.parseColor("#5e9ce8");
            } else {
                return Color.parseColor("#5e9ce8");
            }
        }
    }

    static class PhoneSpan extends TwitterSpan {
        Context context;

        public PhoneSpan(Context context) {
            this.context = context;
        }

        @Override
        public TwitterSpan copySelf() {
            return new PhoneSpan(context);
        }

        @Override
        public void setClickMsg(String str) {
            super.setClickMsg(str);
        }

        @Override
        public void onClick(String msg) {
            try {
                // ACTION_DIAL only pre-fills the dialer and does not place the call; NEW_TASK lets
                // this start from a non-Activity context, and a failure is logged rather than
                // thrown.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                YLLog.e("", "Dial failed for " + msg + ": " + e);
            }
        }

        @Override
        public Pattern getPattern() {
            return PATTERN_PHONE;
        }

        @Override
        public int getTextColor() {
            if (isSelf) {
                return Color.parseColor("#5e9ce8");
            } else {
                return Color.parseColor("#5e9ce8");
            }
        }

    }

    /**
     * URLs are matched before phone numbers, so digits inside a URL stay part of the link.
     */
    public static SpannableString parse(CharSequence msg, Context context) {
        TwitterSpan[] spans = new TwitterSpan[] { new URLSpan(context), new PhoneSpan(context), };
        return parse(msg, spans);
    }

    public static SpannableString parse(CharSequence msg, Context context,
        TwitterSpan.OnSpanClickListener spanClickListener) {
        TwitterSpan[] spans = new TwitterSpan[] { new URLSpan(context), new PhoneSpan(context), };
        // The listener is set on both templates and is copied onto every per-match span.
        spans[0].setOnSpanClickListener(spanClickListener);
        spans[1].setOnSpanClickListener(spanClickListener);
        return parse(msg, spans);
    }

    /**
     * @param lis
     *            肯定是操作Span（@，话题，url，phone） 有先后顺序
     */
    public static SpannableString parse(CharSequence input, TwitterSpan[] lis) {
        // A null input gives an empty SpannableString and a null span list gives the text
        // unchanged; null entries in the list are skipped.
        SpannableString mSpannableString = null;
        if (input == null || lis == null) {
            mSpannableString = new SpannableString(input == null ? "" : input);
        } else {
            mSpannableString = new SpannableString(input);
            ArrayList<MachIndex> indexs = new ArrayList<MachIndex>();

            for (int i = 0; i < lis.length; i++) {
                if (lis[i] == null)
                    continue;
                final Pattern str = lis[i].getPattern();
                Matcher mAtMatcher = str.matcher(input);
                while (mAtMatcher.find()) {
                    TwitterSpan span = lis[i].copySelf();
                    // Each copy takes its template's listener, and span.subString picks the part
                    // of the match passed to onClick.
                    span.setOnSpanClickListener(lis[i].getOnSpanClickListener());
                    String atNameMatch = mAtMatcher.group();
                    String subAtNameMatch = span.subString(atNameMatch);
                    span.setClickMsg(subAtNameMatch);
                    // Spans that apply themselves are not recorded in indexs, so they neither
                    // block later matches nor are blocked by earlier ones.
                    if (span.useHolderSelf) {// 不进行span操作
                        span.holderSelf(mSpannableString, mAtMatcher);
                    } else {// 默认新建index对象
                        int s = mAtMatcher.start();
                        int e = mAtMatcher.end();
                        if (checkIndex(s, e, indexs)) {
                            mSpannableString.setSpan(span, s, e, span.getFlag());
                            MachIndex model = new MachIndex();
                            model.end = e;
                            model.start = s;
                            indexs.add(model);
                        }

                    }
                }
            }
        }
        return mSpannableString;
    }

    /**
     *
     * @param s
     *            开始index
     * @param e
     *            结束后index
     * @param data
     *            所有操作集合
     * @return true:可以操作标识
     */
    private static boolean checkIndex(int s, int e, ArrayList<MachIndex> data) {
        if (data == null || data.isEmpty()) {
            return true;
        }
        {// 避免其他spang多条件操作
            YLLog.e("e:" + e + " s:" + s);
            for (int i = 0; i < data.size(); i++) {
                int start = data.get(i).start;
                int end = data.get(i).end;
                // The test is inclusive at both ends, so ranges that merely touch also count as
                // overlapping: with [5,10) recorded, a new match [10,15) gives 10<=10 and 15>=5
                // and is rejected.
                if (s <= end && e >= start) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Holds one range claimed by a span, as start and end offsets from Matcher.
     */
    static class MachIndex {
        int start, end;

        private MachIndex() {
        }
    }

}
