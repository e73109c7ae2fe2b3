/*
 * Edits one free-text entry of a commodity introduction list. Binding fills the EditText with the
 * entry's content and hint, then subscribes to its text changes. Each change is reported to the
 * presenter's CommodityHolderCallback.onDataUpdate with the item found at the current position. A
 * TextWatcher added once in onViewInit reports the same changes too, so each edit reaches
 * onDataUpdate twice. The subscription is replaced on every bind and ended on recycle.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.presentation.impl.CommodityFormPresenterImpl;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Subscription;
import rx.functions.Action1;

public class CommodityTextViewHolder extends ItemViewHolder<CommodityIntro> {
    private static int                          layoutId = R.layout.yl_holder_commodity_text;
    private Subscription                        textSubscription;
    private CommodityFormPresenterImpl.CommodityHolderCallback callback;

    @BindView(R.id.btn_more)
    TextView mBtnMore;
    @BindView(R.id.text_intro_text)
    EditText mTextIntro;

    public CommodityTextViewHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(CommodityIntro data) {
        // setText also fires the TextWatcher from onViewInit, so binding itself pushes the content
        // back through onDataUpdate.
        mTextIntro.setText(data.getContent());
        if (!TextUtils.isEmpty(data.getHint())) {
            mTextIntro.setHint(data.getHint());
        } else {
            mTextIntro.setHint("输入文字");
        }
        // Ending the old subscription first keeps only one Rx listener per holder across rebinds.
        if (textSubscription != null && !textSubscription.isUnsubscribed()) {
            textSubscription.unsubscribe();
        }
        textSubscription = RxTextView.textChangeEvents(mTextIntro).subscribe(new Action1<TextViewTextChangeEvent>() {
            @Override
            public void call(TextViewTextChangeEvent textViewTextChangeEvent) {
                // getLineSpacingExtra and getLineSpacingMultiplier exist only from API 16, hence
                // the version check.
                if (Build.VERSION.SDK_INT > 15) {
                    final float extra = mTextIntro.getLineSpacingExtra();
                    final float multi = mTextIntro.getLineSpacingMultiplier();
                    // 以下两句切换行距，扰乱textview 布局
                    mTextIntro.setLineSpacing(0.0f, 1.0f);
                    mTextIntro.setLineSpacing(extra, multi);
                }
                // The item is looked up by position when the event fires rather than captured at
                // bind time, so the update goes to the row this holder shows now.
                callback.onDataUpdate(getDataSet().getItem(getItemPosition()), textViewTextChangeEvent.text().toString());
            }
        });

        mTextIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("publish_introduction_introduce", "commodity/publish/stepSecond");
            }
        });

    }

    @Override
    protected void onViewInit(View itemView) {
        mTextIntro.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                callback.onDataUpdate(getDataSet().getItem(getItemPosition()), s.toString());
            }
        });
        mTextIntro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The background swaps between the focused and normal drawables to mark the
                    // active field.
                    v.setBackgroundResource(R.drawable.bg_commodity_text_focused);
                } else {
                    v.setBackgroundResource(R.drawable.bg_commodity_text_normal);
                }

            }
        });
    }

    @Override
    public void setHolderCallback(HolderCallback callback) {
        this.callback = (CommodityFormPresenterImpl.CommodityHolderCallback) callback;
    }

    @OnClick(R.id.btn_more)
    public void onClickHandler(View v) {
        if (v.getId() == R.id.btn_more) {
            callback.onClickMore(getItemPosition(), mBtnMore);
        }
    }

    @Override
    protected void onRecycled(int position) {
        super.onRecycled(position);
        // Requires onBindViewHolder to have run at least once, since textSubscription is assigned
        // only there.
        if (!textSubscription.isUnsubscribed()) {
            textSubscription.unsubscribe();
        }
    }

}
