/*
 * Caps how much text an Android input can hold: for each edit it passes the insertion through if
 * it fits, otherwise trims it to the room left or refuses it, showing a toast when enabled.
 */
package cn.lorlarix.platform.commons.widget.texthelper;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

public class SimpleInputLengthFilter implements InputFilter {
    private int maxLength;
    private String message;
    private boolean toastEnabled;

    public SimpleInputLengthFilter(int max,boolean isShowToast) {
        maxLength = max;
        toastEnabled = isShowToast;
    }

    /**
     * keep is the room left once the replaced range dend-dstart is removed; e.g. max 10, dest
     * length 8, replacing 2 characters gives 10-(8-2)=4, so a 3-char insert passes unchanged and a
     * 5-char insert is cut to 4.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //1、打印原始数据
        YLLog.e("","source:"+source);
        YLLog.e("","start:"+start+"  end:"+end);
        YLLog.e("","dest:"+dest);
        YLLog.e("","dstart:"+dstart+"  "+dend);
        //2、keep 还能容纳多少字符
        int keep = maxLength - (dest.length() - (dend - dstart));
        //3、条件判断
        //1  --字符满了
        if (keep <= 0) {
            YLLog.e("","1");
            showToast();
            return "";
        } else if (keep >= end - start) {
            YLLog.e("","2");
            //2 --字符没满并且长度可以容纳
            return null;// keep original
        } else {
            YLLog.e("","3");
            //3 --字符没满，但是长度不可以容纳
            keep += start;
            // keep now indexes into source; if the last kept char is a high surrogate the cut
            // would split a surrogate pair, so it is dropped, and if nothing is left the insert is
            // refused.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                YLLog.e("","4");
                -- keep;
                if (keep == start) {
                    YLLog.e("","5");
                    return "";
                }
            }
            showToast();
            YLLog.e("","6");
            return source.subSequence(start, keep);
        }
    }

    /**
     * 显示
     */
    private void showToast() {
        if (toastEnabled) {
            if (TextUtils.isEmpty(message)) {
                ToastUtil.show("长度不能超过" + maxLength + "个字");
            } else {
                ToastUtil.show(message);
            }
        }
    }
}
