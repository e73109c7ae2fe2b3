package cn.lorlarix.platform.commons.anims;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在动画的每一帧把 view 的宽度设为当前值
 */
public class NineOldWidthEvaluator implements TypeEvaluator<Integer> {

    private View view;

    public NineOldWidthEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int value = (int) (startValue + fraction * (endValue - startValue));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = value;
            view.setLayoutParams(params);
        }
        return value;
    }
}
