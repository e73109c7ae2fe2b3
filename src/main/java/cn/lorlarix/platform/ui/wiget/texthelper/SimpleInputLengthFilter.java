/*
 * Caps the text an input field can hold at maxLength characters by trimming each incoming edit in
 * filter(), and can show a toast when input is cut short or refused.
 */
package cn.lorlarix.platform.ui.wiget.texthelper;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

/**
 * 移动端 输入文本长度控制
 *
 */
public class SimpleInputLengthFilter implements InputFilter {

    private int maxLength;
    private boolean showToast;
    /**
     * When empty, showToast() builds a default message from maxLength instead.
     */
    private String message;

    public SimpleInputLengthFilter(int max, boolean isShowToast) {
        this.maxLength = max;
        this.showToast = isShowToast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
        // 输入的文本
        YLLog.e("", "source:" + source);
        YLLog.e("", "start:" + start + "  end:" + end);
        // 已有的文本
        YLLog.e("", "dest:" + dest);
        YLLog.e("", "dstart:" + dstart + "  " + dend);
        // 可以继续写得文本长度
        int dvalue = maxLength - (dest.length() - (dend - dstart));
        // No room at all, so the whole insertion is rejected by returning an empty string.
        if (dvalue <= 0) {
            YLLog.e("", "1");
            showToast();
            return "";
        }
        // 可写长度足够容纳全部输入时，保留原始输入
        if (dvalue >= end - start) {
            YLLog.e("", "2");
            // Returning null tells the framework to keep source unchanged.
            return null;
        } else {
            YLLog.e("", "3");
            // Turns the room count into an end index inside source.
            dvalue += start;
            // 截断位置落在代理对中间时，去掉落单的高位代理
            if (Character.isHighSurrogate(source.charAt(dvalue - 1))) {
                YLLog.e("", "4");
                // 可填充个数不足一对，则为空
                if (--dvalue == start) {
                    YLLog.e("", "5");
                    return "";
                }
            }
            showToast();
            YLLog.e("", "6");
            return source.subSequence(start, dvalue);
        }
    }

    // 提示用户文本超过最大长度
    private void showToast() {
        if (showToast) {
            if (TextUtils.isEmpty(message)) {
                ToastUtil.show("长度不能超过" + maxLength + "个字");
            } else {
                ToastUtil.show(message);
            }
        }
    }
}
