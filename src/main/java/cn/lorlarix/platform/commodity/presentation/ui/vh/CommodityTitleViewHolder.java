/*
 * Edits the title entry of a commodity introduction list in the same way as
 * CommodityTextViewHolder. Binding sets the content and hint, replaces the text-change
 * subscription, and forwards each change to CommodityHolderCallback.onDataUpdate with the item at
 * the current position. Unlike the text holder it registers no TextWatcher or focus listener, so
 * the Rx subscription is its only route for edits. The more button hands the row position and
 * button to onClickMore.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.content.Context;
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
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Subscription;
import rx.functions.Action1;

public class CommodityTitleViewHolder extends ItemViewHolder<CommodityIntro> {
    private static int                          layoutId = R.layout.yl_holder_commodity_title;
    private Subscription                        titleSubscription;
    private CommodityFormPresenterImpl.CommodityHolderCallback callback;

    @BindView(R.id.btn_more)
    TextView mBtnMore;
    @BindView(R.id.text_intro_title)
    EditText mTextTitle;

    public CommodityTitleViewHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(CommodityIntro data) {
        mTextTitle.setText(data.getContent());
        if (!TextUtils.isEmpty(data.getHint())) {
            mTextTitle.setHint(data.getHint());
        } else {
            // The default hint asks for at most 10 characters, but this class sets no length limit
            // on the field.
            mTextTitle.setHint("标题（不超过10个字）");
        }
        if (titleSubscription != null && !titleSubscription.isUnsubscribed()) {
            titleSubscription.unsubscribe();
        }
        titleSubscription = RxTextView.textChangeEvents(mTextTitle).subscribe(new Action1<TextViewTextChangeEvent>() {
            @Override
            public void call(TextViewTextChangeEvent textViewTextChangeEvent) {
                // The item is looked up by position when the event fires, so a rebound holder
                // reports to the row it now shows.
                callback.onDataUpdate(getDataSet().getItem(getItemPosition()), textViewTextChangeEvent.text().toString());
            }
        });
        mTextTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the title logs the same introduce event as the text and picture rows.
                Tracker.onControlEvent("publish_introduction_introduce", "commodity/publish/stepSecond");
            }
        });
    }

    @Override
    protected void onViewInit(View itemView) {

    }

    @Override
    protected void onRecycled(int position) {
        super.onRecycled(position);
        // Requires a prior bind, since titleSubscription is assigned only in onBindViewHolder.
        if (!titleSubscription.isUnsubscribed()) {
            titleSubscription.unsubscribe();
        }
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
}
