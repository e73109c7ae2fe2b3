/*
 * A LinearLayout that acts as a Checkable row by handing its checked state to a child CheckBox.
 * After inflation it looks up the child with the platform checkbox id. If there is none, it
 * creates a centred one and appends it. It then makes that box non-focusable and non-clickable, so
 * taps reach the layout itself. The field is only assigned in onFinishInflate, so setChecked,
 * isChecked, toggle and setEnabled need the view to have been inflated from XML first.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 处理带checkbox不能监听点击事件的问题
 */
public class CheckedLinearLayout extends LinearLayout implements Checkable, CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;

    public CheckedLinearLayout(Context context) {
        super(context, null);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        checkBox = (CheckBox) findViewById(android.R.id.checkbox);
        if (checkBox == null) {
            checkBox = new CheckBox(getContext());
            checkBox.setId(android.R.id.checkbox);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setLayoutParams(params);
            addView(checkBox);
        }

        // Without turning off focus and clicks, the box would take the tap and the row's own click
        // handling would not fire.
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void setChecked(boolean b) {
        checkBox.setChecked(b);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the box's enabled look in step with the row.
        checkBox.setEnabled(enabled);
    }
}
