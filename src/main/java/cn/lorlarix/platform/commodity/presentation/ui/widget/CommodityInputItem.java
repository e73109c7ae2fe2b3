/*
 * A form row with a title, an optional check box, a right-hand input, a bottom input and an end
 * label with an optional tips icon. init inflates the layout, binds the views and subscribes to
 * text changes and clicks on both inputs. Nothing is styled until apply receives an
 * InputStyleParams, usually built through Builder. apply sets the views from those params in an
 * order that matters, because later steps read the visibility and check state that earlier steps
 * leave. Text changes, check changes, input clicks and tips clicks reach callers through the
 * callback interfaces, and onDestroy ends the two text-change subscriptions.
 */
package cn.lorlarix.platform.commodity.presentation.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.YlEditText;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.util.DensityUtil;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Subscription;
import rx.functions.Action1;

public class CommodityInputItem extends FrameLayout {
    /**
     * Margin in dp for each side of the divider when bottomLineStyle is 2; it is static and
     * writable, so a change affects every item that applies its divider afterwards.
     */
    public static float dividerMarginDp = 22f;

    /**
     * Receives the whole current text of an input after every change, not the changed part.
     */
    public interface InputChangeCallback {
        public void onTextChange(String text);
    }
    /**
     * The empty sub-interfaces only separate the right and bottom callbacks by type, so each
     * setter accepts just its own kind.
     */
    public interface RightInputChangeCallback extends InputChangeCallback {
    }
    public interface BottomInputChangeCallback extends InputChangeCallback {
    }
    public interface CheckChangedCallback {
        public void onCheckedChange(boolean isChecked);
    }
    public interface EditClickCallback {
        public void onEditClick();
    }

    /**
     * These view fields are filled by the inject call in init and are used by every method below.
     */
    @BindView(R.id.yl_check_toggle)
    CheckBox yl_check_toggle;
    @BindView(R.id.yl_input_title)
    YlTextView yl_input_title;
    @BindView(R.id.yl_end_text)
    YlTextView yl_end_text;
    @BindView(R.id.yl_end_tips)
    ImageView yl_end_tips;
    @BindView(R.id.yl_input_right_content)
    YlEditText yl_input_right_content;
    @BindView(R.id.yl_input_bottom_content)
    YlEditText yl_input_bottom_content;
    private RightInputChangeCallback rightInputCallback;
    private BottomInputChangeCallback bottomInputCallback;
    private CheckChangedCallback checkChangedCallback;
    private EditClickCallback editClickCallback;
    /**
     * Holds the divider made by the most recent apply call.
     */
    Divider divider;
    /**
     * Kept from apply and read later by applyEndText and the tips click listener, so apply has to
     * run before either of them.
     */
    private InputStyleParams styleParams;
    /**
     * The two text-change subscriptions are kept so that onDestroy can end them.
     */
    private Subscription rightContentSubscription;
    private Subscription bottomContentSubscription;
    private OnTipsClickListener tipsClickListener;
    private TipsPop tipsPop;

    // Turns a leading "." into "0." and rejects an edit that would leave more than two decimal
    // places
    private InputFilter priceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String strValue = null;
            if (dest.length() == 0 && source.equals(".")) {
                return strValue = "0.";
            }
            // The text as it would be after the edit is checked: the source put in place of
            // dstart..dend. For "12.34" a digit typed before the dot or over a selection is
            // allowed, and a third decimal is rejected. Deletions pass through, because their
            // source is already empty. Returning null keeps the source unchanged.
            String[] strArray = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length())).split("\\.");
            // A text that ends in a dot, such as "12.", splits into the single element "12", so
            // this check is skipped and the dot is allowed; "12.345" splits into "12" and "345"
            // and is rejected.
            if (strArray.length > 1) {
                String dotValue = strArray[1];
                if (dotValue.length() > 2) {
                    // An empty return drops the inserted characters, so the field keeps its old
                    // text, for example "3.14" when a "1" is typed at the end.
                    return "";
                }
            }
            return strValue;
        }
    };

    /**
     * Collects settings into one InputStyleParams, and apply passes that same object to the item;
     * calling setters after apply changes the params the item reads when a tips icon is later
     * clicked.
     */
    public static class Builder {
        InputStyleParams params;

        public Builder() {
            params = new InputStyleParams();
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setRightHint(String placeHolder) {
            params.rightHint = placeHolder;
            return this;
        }

        public Builder setEndText(String endText) {
            params.endText = endText;
            return this;
        }

        public Builder setBottomLineStyle(int bottomLineStyle) {
            params.bottomLineStyle = bottomLineStyle;
            return this;
        }

        /**
         * A negative length, the default, adds no length filter to the right input.
         */
        public Builder setRightMaxContentLength(int maxContentLength) {
            params.rightMaxLength = maxContentLength;
            return this;
        }

        public Builder setRightMaxContentLines(int maxContentLines) {
            params.rightMaxLines = maxContentLines;
            return this;
        }

        public Builder setBottomText(String bottomText) {
            params.bottomText = bottomText;
            return this;
        }

        public Builder setLeftChecked(boolean leftChecked) {
            params.leftChecked = leftChecked;
            return this;
        }

        public Builder setBottomMaxContentLength(int maxContentLength) {
            params.bottomMaxLength = maxContentLength;
            return this;
        }

        public Builder setBottomHint(String placeHolder) {
            params.bottomHint = placeHolder;
            return this;
        }

        public Builder setShowLeftCheckIcon(boolean leftCheck) {
            params.showLeftCheckIcon = leftCheck;
            return this;
        }

        /**
         * Only "price" and "number" are recognised; any other value leaves the keyboard type from
         * the layout.
         */
        public Builder setRightInputType(String inputType) {
            params.rightInputType = inputType;
            return this;
        }

        public Builder setBottomInputType(String inputType) {
            params.bottomInputType = inputType;
            return this;
        }

        public Builder setShowRightTips(boolean isShowRightTips) {
            params.showRightTips = isShowRightTips;
            return this;
        }

        public Builder setTips(Pair<String, String> tipsPair) {
            params.tips = tipsPair;
            return this;
        }

        public void apply(CommodityInputItem commodityInputItem) {
            commodityInputItem.apply(params);
        }
    }

    /**
     * Limits default to -1, meaning no limit. rightText has no Builder setter and can only be set
     * on the field directly.
     */
    public static class InputStyleParams {
        boolean showLeftCheckIcon;
        public String title;
        public String rightText;
        public String endText;
        public String bottomText;
        boolean leftChecked;
        String bottomInputType;
        String rightInputType;
        int bottomMaxLength = -1;
        int rightMaxLength = -1;
        int rightMaxLines = -1;
        String rightHint;
        String bottomHint;
        int bottomLineStyle;
        Pair<String, String> tips;
        boolean showRightTips;

        public InputStyleParams() {

        }
    }

    /**
     * Every constructor runs init, so each item is inflated and wired but stays unstyled until
     * apply is called.
     */
    public CommodityInputItem(Context context) {
        super(context);
        init();
    }

    public CommodityInputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommodityInputItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setCheckChangedCallback(CheckChangedCallback checkChangedCallback) {
        this.checkChangedCallback = checkChangedCallback;
    }

    public void setBottomInputChangeCallback(BottomInputChangeCallback bottomInputChangeCallback) {
        this.bottomInputCallback = bottomInputChangeCallback;
    }

    public void setRightInputChangeCallback(RightInputChangeCallback rightInputChangeCallback) {
        this.rightInputCallback = rightInputChangeCallback;
    }

    public EditClickCallback getmEditClickCallback() {
        return editClickCallback;
    }

    public void setmEditClickCallback(EditClickCallback mEditClickCallback) {
        this.editClickCallback = mEditClickCallback;
    }

    /**
     * Reads the current spacing, sets a different value and then restores it, so that the second
     * call is a real change and the view lays out its lines again. The read methods exist only on
     * API 16 and later, which is why the version check is there.
     */
    private void refreshLineSpacing(EditText editText) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            float spacingExtra = editText.getLineSpacingExtra();
            float spacingMultiplier = editText.getLineSpacingMultiplier();
            editText.setLineSpacing(0, 1);
            editText.setLineSpacing(spacingExtra, spacingMultiplier);
        }
    }

    private void init() {
        // The layout must be inflated before inject, and inject must run before the subscriptions
        // below, because they read the bound input fields.
        inflate(getContext(), R.layout.yl_widget_commodity_input_item, this);
        Sdk.view().inject(this, this);
        // RxBinding emits the current text as soon as it subscribes, so this runs once right away;
        // no callback is set yet at that point, so only the line spacing is refreshed.
        rightContentSubscription = RxTextView.textChangeEvents(yl_input_right_content).subscribe(new Action1<TextViewTextChangeEvent>() {
            @Override
            public void call(TextViewTextChangeEvent event) {
                refreshLineSpacing(yl_input_right_content);
                if (rightInputCallback != null) {
                    rightInputCallback.onTextChange(event.text().toString());
                }
            }
        });

        bottomContentSubscription = RxTextView.textChangeEvents(yl_input_bottom_content).subscribe(new Action1<TextViewTextChangeEvent>() {
            @Override
            public void call(TextViewTextChangeEvent event) {
                refreshLineSpacing(yl_input_bottom_content);
                if (bottomInputCallback != null) {
                    bottomInputCallback.onTextChange(event.text().toString());
                }
            }
        });

        // A click on either input reports the same editClickCallback; it does not say which input
        // was clicked.
        RxView.clicks(yl_input_bottom_content).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (editClickCallback != null) {
                    editClickCallback.onEditClick();
                }
            }
        });

        RxView.clicks(yl_input_right_content).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (editClickCallback != null) {
                    editClickCallback.onEditClick();
                }
            }
        });
        // One popup is created per item and reused for every tips click.
        tipsPop = new TipsPop(getContext());
    }

    /**
     * Style 2 gives margins of dip2px(22) on the left and right, and any other non-zero style
     * spans the full width at the bottom. Style 0 still adds the divider, but without these layout
     * params.
     */
    private void applyDivider(int bottomLineStyle) {
        divider = new Divider(getContext());
        LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        if (bottomLineStyle == 2) {
            layoutParams.setMargins(DensityUtil.dip2px(dividerMarginDp), 0, DensityUtil.dip2px(dividerMarginDp), 0);
        }
        if (bottomLineStyle != 0) {
            divider.setLayoutParams(layoutParams);
        }
        addView(divider);
    }

    public InputStyleParams getInputStyleParams() {
        return styleParams;
    }

    /**
     * The order is needed because the check state set first drives the title colour and the bottom
     * input's visibility, and applyEndText reads the visibility of both inputs, so it must follow
     * applyRightContent and applyBottomContent.
     */
    public void apply(InputStyleParams inputStyleParams) {
        this.styleParams = inputStyleParams;
        if (inputStyleParams.showLeftCheckIcon) {
            yl_check_toggle.setVisibility(VISIBLE);
            yl_check_toggle.setChecked(inputStyleParams.leftChecked);
            // With hasTrigger false, focus is not moved, but a check callback that is already set
            // is told the initial state.
            checkRefresh(inputStyleParams.leftChecked, false);
            // The listener is attached after setChecked, so setting the initial state does not run
            // it.
            yl_check_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkRefresh(isChecked, true);
                }
            });
        } else {
            yl_check_toggle.setVisibility(GONE);
        }
        applyRightContent(inputStyleParams);
        if (inputStyleParams.showLeftCheckIcon) {
            // Tapping the title toggles the box, which runs the listener above with hasTrigger
            // true.
            yl_input_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    yl_check_toggle.toggle();
                }
            });
        }
        yl_input_title.setText(inputStyleParams.title);
        yl_input_title.setTextColor(yl_check_toggle.isChecked() ? getResources().getColor(R.color.c_cd6456) : getResources().getColor(R.color.c_747474));
        applyBottomContent(inputStyleParams);
        // The end label is shown when at least one input is visible after the two steps before it.
        applyEndText();
        yl_end_text.setText(inputStyleParams.endText);
        applyDivider(inputStyleParams.bottomLineStyle);
    }

    /**
     * Shows the bottom input only while checked and turns the title red-toned when checked and
     * grey when not. hasTrigger is true only for user toggles, which also move focus into the
     * bottom input.
     */
    private void checkRefresh(boolean isChecked, boolean hasTrigger) {
        yl_input_bottom_content.setVisibility(isChecked ? VISIBLE : GONE);
        yl_input_title.setTextColor(isChecked ? getResources().getColor(R.color.c_cd6456) : getResources().getColor(R.color.c_747474));
        applyEndText();
        if (hasTrigger) {
            yl_input_bottom_content.requestFocus();
        }
        if (checkChangedCallback != null) {
            checkChangedCallback.onCheckedChange(isChecked);
        }
    }

    public void setOnTipsClickListener(OnTipsClickListener onTipsClickListener) {
        tipsClickListener = onTipsClickListener;
    }

    public interface OnTipsClickListener {
        public void onTipsClick();
    }

    private void applyEndText() {
        // For example, with no right hint and the box unchecked, both inputs are GONE and the end
        // label is hidden.
        if (yl_input_right_content.getVisibility() == VISIBLE || yl_input_bottom_content.getVisibility() == VISIBLE) {
            yl_end_text.setVisibility(VISIBLE);
        } else {
            yl_end_text.setVisibility(GONE);
        }
        if (styleParams.showRightTips) {
            yl_end_tips.setVisibility(VISIBLE);
            yl_end_tips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tips text is read from styleParams at click time, not when the listener
                    // is set.
                    tipsPop.show(CommodityInputItem.this, yl_end_tips, styleParams.tips);
                    if (tipsClickListener != null) {
                        tipsClickListener.onTipsClick();
                    }
                }
            });
        } else {
            // INVISIBLE instead of GONE keeps the icon's space, so the end label stays in place
            // whether tips are shown or not.
            yl_end_tips.setVisibility(INVISIBLE);
        }
    }

    /**
     * Filters are chosen by type and length: "price" with bottomMaxLength 8 gets a length filter
     * followed by the price filter, another type with 8 gets only the length filter, and a
     * negative length with a type other than "price" leaves the filters unchanged.
     */
    private void applyBottomContent(InputStyleParams inputStyleParams) {
        yl_input_bottom_content.setVisibility(yl_check_toggle.isChecked() ? VISIBLE : GONE);
        yl_input_bottom_content.setHint(inputStyleParams.bottomHint);
        if (inputStyleParams.bottomMaxLength >= 0) {
            if ("price".equals(inputStyleParams.bottomInputType)) {
                yl_input_bottom_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputStyleParams.bottomMaxLength), priceFilter});
            } else {
                yl_input_bottom_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputStyleParams.bottomMaxLength)});
            }
        } else {
            if ("price".equals(inputStyleParams.bottomInputType)) {
                yl_input_bottom_content.setFilters(new InputFilter[]{priceFilter});
            }
        }
        if ("price".equals(inputStyleParams.bottomInputType)) {
            // setRawInputType changes only the keyboard, so "price" gets a numeric keyboard with a
            // decimal point and "number" gets the phone keypad.
            yl_input_bottom_content.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if ("number".equals(inputStyleParams.bottomInputType)) {
            yl_input_bottom_content.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }
        // The text is set after the filters, so bottomText passes through the length and price
        // filters.
        yl_input_bottom_content.setText(inputStyleParams.bottomText);
    }

    private void applyRightContent(InputStyleParams inputStyleParams) {
        // The right input is shown only when a hint is given; without one it is hidden and the
        // title shrinks to wrap its text.
        if (!TextUtils.isEmpty(inputStyleParams.rightHint)) {
            yl_input_right_content.setVisibility(VISIBLE);
            yl_input_right_content.setHint(inputStyleParams.rightHint);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yl_input_title.getLayoutParams();
            yl_input_title.setLayoutParams(layoutParams);
        } else {
            yl_input_right_content.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yl_input_title.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            yl_input_title.setLayoutParams(layoutParams);
        }
        if (inputStyleParams.rightMaxLines >= 0) {
            // setMaxLines limits only the height shown, so the watcher below is what actually
            // stops more lines of text from being entered.
            yl_input_right_content.setMaxLines(inputStyleParams.rightMaxLines);
            yl_input_right_content.addTextChangedListener(getMaxInputLinesTextWatcher(inputStyleParams.rightMaxLines));
        }
        // Here the text is set before the filters are installed, so rightText is not cut by the
        // length or price filters.
        yl_input_right_content.setText(inputStyleParams.rightText);
        if (inputStyleParams.rightMaxLength >= 0) {
            if ("price".equals(inputStyleParams.rightInputType)) {
                yl_input_right_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputStyleParams.rightMaxLength), priceFilter});
            } else {
                yl_input_right_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputStyleParams.rightMaxLength)});
            }
        } else {
            if ("price".equals(inputStyleParams.rightInputType)) {
                yl_input_right_content.setFilters(new InputFilter[]{priceFilter});
            }
        }
        if ("price".equals(inputStyleParams.rightInputType)) {
            yl_input_right_content.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if ("number".equals(inputStyleParams.rightInputType)) {
            yl_input_right_content.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }
    }


    /**
     * After each edit it compares the laid-out line count with maxLines. With maxLines 2, an edit
     * that wraps onto a third line is replaced by the last text that fit, with the cursor at its
     * end. The setText call runs this watcher again, and the restored text fits, so it is simply
     * recorded again.
     */
    private TextWatcher getMaxInputLinesTextWatcher(final int maxLines) {
        return new TextWatcher() {
            String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int lines = yl_input_right_content.getLineCount();
                if (lines > maxLines) {
                    yl_input_right_content.setText(previousText);
                    yl_input_right_content.setSelection(previousText.length());
                } else if (lines <= maxLines) {
                    previousText = s != null ? s.toString() : "";
                }
            }
        };
    }

    /**
     * The isUnsubscribed checks make a repeated call do nothing; the click subscriptions are not
     * ended here.
     */
    public void onDestroy() {
        if (bottomContentSubscription != null && !bottomContentSubscription.isUnsubscribed()) {
            bottomContentSubscription.unsubscribe();
        }
        if (rightContentSubscription != null && !rightContentSubscription.isUnsubscribed()) {
            rightContentSubscription.unsubscribe();
        }
    }
}
