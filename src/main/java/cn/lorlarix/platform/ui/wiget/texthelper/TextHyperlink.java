/*
 * Turns plain text into a SpannableString whose URL and phone-number matches become clickable
 * spans. Each TwitterSpan prototype supplies a regex. parse() runs that regex over the text and
 * makes a fresh span per match with copySelf(). It hands that span the prototype's click listener
 * and the matched text, then attaches it. In the ordinary path, a match overlapping a range
 * already claimed by an earlier match is skipped, so the order of the array sets priority.
 * Clicking a URL opens the "webview" page through YlPageManager, and clicking a phone number opens
 * the dialer.
 */
package cn.lorlarix.platform.ui.wiget.texthelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextHyperLink
 * 帮助 TextView 获得点击事件
 */
public class TextHyperlink {

    public static SpannableString parse(CharSequence msg, final Context context) {
        // The URL prototype comes first so its ranges are claimed before phone matching runs.
        TwitterSpan[] spans = { new URLSpan(context),
                new PhoneSpan(context) };
        return parse(msg, spans);
    }

    /**
     * Parse string.
     *
     * @param msg         the msg
     * @param context     the context
     * @param spanClickListener
     * @return the string
     */
    public static SpannableString parse(CharSequence msg, final Context context, TwitterSpan.OnSpanClickListener spanClickListener) {

        TwitterSpan[] spans = { new URLSpan(context), new PhoneSpan(context) };
        // The listener is set on the prototypes only; parse() copies it onto each per-match span.
        for(TwitterSpan span : spans){
            span.setOnSpanClickListener(spanClickListener);
        }
        return parse(msg, spans);
    }

    /**
     * @param msg       含有超链接的字符串
     * @param lis       TwitterSpan 用以处理 需要超链接的字符串
     * @return
     * @Title: parse
     * @Description: 解析含有需要超链接的字符串
     */
    public static SpannableString parse(CharSequence msg, TwitterSpan[] lis) {
        SpannableString mSpannableString;
        // A null msg or null array yields an unstyled copy, which is empty when msg is null.
        if (msg != null && lis != null) {
            mSpannableString = new SpannableString(msg);
            // 对每一个匹配原则
            // 匹配之后记录，错开之前已经加过 span
            ArrayList<MachIndex> indexs = new ArrayList<>();
            for (int i = 0; i < lis.length; i++) {

                if (null == lis[i]) {
                    continue;
                }
                // 获取正则表达式
                final Pattern pattern = lis[i].getPattern();
                final Matcher mAtMatcher = pattern.matcher(msg);

                while (mAtMatcher.find()) {

                    // 匹配之后记录，错开之前已经加过 span
                    TwitterSpan span = lis[i].copySelf();
                    span.setOnSpanClickListener(lis[i].getOnSpanClickListener());
                    String atNameMatch = mAtMatcher.group();
                    // Whatever span.subString returns for the match becomes the payload passed to
                    // onClick.
                    String subAtNameMatch = span.subString(atNameMatch);
                    span.setClickMsg(subAtNameMatch);
                    // Self-holding spans place themselves and are neither checked against nor
                    // recorded in indexs.
                    if (span.selfHolding) {
                        span.holderSelf(mSpannableString, mAtMatcher);
                    }else{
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
        } else {
            mSpannableString = new SpannableString(msg == null ? "" : msg);
        }

        return mSpannableString;

    }

    /**
     *
     * 检测当前处理序列是否已经处理过了，处理过的不在进行处理
     */
    private static boolean checkIndex(int s, int e, ArrayList<MachIndex> indexs) {
        // With nothing recorded yet, any range is accepted.
        if(indexs==null||indexs.isEmpty()){
            return true;
        }else{
            YLLog.e("e:" + e +" s:"+s);
            for (int i = 0; i < indexs.size(); i++) {
                int start = indexs.get(i).start;
                int end = indexs.get(i).end;
                // 与已设置 span 的区间重叠
                if (s <= end && e >= start) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 已设置 span 的区间
     */
    static class MachIndex{
        int start;
        int end;

        private MachIndex() {
        }
    }

    // 超链接
    static class URLSpan extends TwitterSpan {

        Context context;

        public URLSpan(Context context) {
            this.context = context;
        }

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
            YLLog.e("", "Url:"+msg);
            if (msg != null) {
                // 没有协议头时补上 http://
                if (!msg.toLowerCase().startsWith("http://") && !msg.toLowerCase().startsWith("https://")) {
                    msg = "http://" + msg;
                }
                // Any failure while opening the page is swallowed, so the click just does nothing.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", msg);
                    YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public int getFlag() {
            // With an inclusive end, text typed right after the match is absorbed into the link
            // span.
            return Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
        }

        @Override
        public int getTextColor() {
            return isSelf ? Color.parseColor("#5e9ce8") : Color.parseColor("#5e9ce8");
        }

    };

    // 电话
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
        public void setClickMsg(String clickMsg) {
            super.setClickMsg(clickMsg);
        }

        @Override
        public void onClick(String msg) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg));
                // NEW_TASK is required when context is not an Activity, such as an application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures, such as no app able to dial, are only logged.
                YLLog.e("", "Dial failed for " + msg + ": " + e);
            }
        }

        @Override
        public Pattern getPattern() {
            return PATTERN_PHONE;
        }

        @Override
        public int getTextColor() {
            return isSelf ? Color.parseColor("#5e9ce8") : Color.parseColor("#5e9ce8");
        }
    };

}
