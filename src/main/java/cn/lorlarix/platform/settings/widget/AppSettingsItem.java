/*
 * A settings row that inflates its own layout into itself and shows a title, a summary and a
 * right-side indicator, either an arrow or a checkbox. The Checkable calls are delegated to the
 * inner CheckBox, so the checked state lives there whichever indicator is visible.
 */
package cn.lorlarix.platform.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;

public class AppSettingsItem extends FrameLayout implements Checkable {

    private TextView titleView;
    private TextView summaryView;
    private CheckBox checkBox;
    private View arrowView;

    /**
     * 0 shows the arrow and 1 shows the checkbox; any other value hides both. setType is not
     * called from init, so until setRightType runs, visibility comes from the layout file.
     */
    private int rightType = 0;

    public AppSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppSettingsItem(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflating with this as root attaches the layout as children, so the lookups below find
        // them; every setter relies on init having filled these fields.
        inflate(getContext(), R.layout.app_settings_item, this);
        titleView = (TextView) findViewById(R.id.settings_title);
        summaryView = (TextView) findViewById(R.id.settings_summary);
        checkBox = (CheckBox) findViewById(R.id.settings_checkbox);
        arrowView = findViewById(R.id.settings_arrow);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setSummary(CharSequence text) {
        summaryView.setText(text);
    }

    /**
     * @param type
     *            0 箭头 1 复选框
     */
    public void setRightType(int type) {
        rightType = type;
        setType();
    }

    private void setType() {
        checkBox.setVisibility(rightType == 1 ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(rightType == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
