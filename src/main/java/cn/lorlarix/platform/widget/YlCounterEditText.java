/*
 * Wraps an inflated edit field with a "typed/max" counter label. init inflates the layout and
 * reads the counterLines, counterMaxLength and counterEnabled attributes. It applies them through
 * the public setters, then adds a watcher that refreshes the counter after every edit. maxLength
 * is shared between the length filter and the counter text, and setText also refreshes the counter
 * directly.
 */
package cn.lorlarix.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.widget.YlEditText;
import cn.lorlarix.sdk.app.widget.YlTextView;

public class YlCounterEditText extends RelativeLayout {

    private YlEditText editText;
    private YlTextView counterView;
    /**
     * Without attributes, the defaults are 1 line, max length 0 and the counter enabled.
     */
    private int lines;

    private int maxLength;

    private boolean counterEnabled;

    public YlCounterEditText(Context context) {
        super(context);
        init(context, null);
    }

    public YlCounterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YlCounterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.yl_widget_counter_edit_text, this);
        editText = (YlEditText) findViewById(R.id.yl_et_text);
        counterView = (YlTextView) findViewById(R.id.yl_tv_editor_number);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YlCounterEditText);
        if (a != null) {
            lines = a.getInt(R.styleable.YlCounterEditText_counterLines, 1);
            maxLength = a.getInt(R.styleable.YlCounterEditText_counterMaxLength, 0);
            counterEnabled = a.getBoolean(R.styleable.YlCounterEditText_counterEnabled, true);
            a.recycle();
        }

        // The setters run after the attributes are read so the stored fields and the child views
        // agree before any typing happens.
        setCounterEnable(counterEnabled);
        setMaxLength(maxLength);
        setLines(lines);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                bindCounter();
            }
        });
    }

    private void bindCounter() {
        if (counterEnabled) {
            // For example, 12 characters with maxLength 50 shows "12/50"; when the counter is
            // disabled, its text is left as it was.
            counterView.setText(String.format("%1$d/%2$d", editText.getText().length(), maxLength));
        }
    }

    public void setLines(int lines) {
        this.lines = lines;
        // A value of 1 or less is stored but leaves the edit field's own line setting untouched.
        if (lines > 1) {
            editText.setLines(lines);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // Only lengths above 1 install a length filter and reset the counter to 0/length. The
        // filter replaces any filters set earlier, and smaller values are just stored, where
        // bindCounter still prints them.
        if (length > 1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            counterView.setText(String.format("%1$d/%2$d", 0, maxLength));
        }
    }

    public void setCounterEnable(boolean counterEnable) {
        counterEnabled = counterEnable;
        // INVISIBLE keeps the counter's layout space, so toggling it does not move the edit field.
        counterView.setVisibility(counterEnable ? VISIBLE : INVISIBLE);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        bindCounter();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

}
