package cn.lorlarix.platform.commons.anims;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在动画的每一帧把 view 的高度设为当前值
 */
public class NineOldHeightEvaluator implements TypeEvaluator<Integer> {

    private View view;

    public NineOldHeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int value = (int) (startValue + fraction * (endValue - startValue));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = value;
            view.setLayoutParams(params);
        }
        return value;
    }
}
