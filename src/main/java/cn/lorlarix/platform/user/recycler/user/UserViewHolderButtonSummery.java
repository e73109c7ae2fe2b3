/*
 * Extends the base user row with a button in the card's summary slot. The button's label comes
 * from the model's summary data, which must be a String. Tapping the button hands the bound model
 * to the listener's onSummaryClick. Avatar taps still open the profile by user id, as in the base
 * class.
 */
package cn.lorlarix.platform.user.recycler.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ViewTools;

public class UserViewHolderButtonSummery extends UserViewHolderBase {

    private TemplateCardSmall.ButtonLayout summaryButtonLayout;

    public UserViewHolderButtonSummery(Context context, ViewGroup parent) {
        super(context, parent);
        summaryButtonLayout = new TemplateCardSmall.ButtonLayout();
        tempSmall.setSummaryLayout(summaryButtonLayout);
    }

    @Override
    public boolean onLongClick(int position, UserListModel data) {
        return false;
    }

    /**
     * One instance is shared across binds. It finds its row through the button view's tag, which
     * holds the whole model rather than an id.
     */
    private View.OnClickListener summaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onSummaryClick((UserListModel) v.getTag());
            }
        }
    };

    @Override
    public void onBindViewHolder(UserListModel data) {
        super.onBindViewHolder(data);
        summaryButtonLayout.setOnClickListener(summaryClickListener);
        summaryButtonLayout.setText((String) data.getSummaryData());
        summaryButtonLayout.inflaterView().setTag(data);

        // Widens the button's touch area by 20 on each side.
        ViewTools.increaseClickRegion(summaryButtonLayout.inflaterView(), 20, 20, 20, 20);
    }

    @Override
    public void onClick(View v) {
        String userId = (String) v.getTag();
        if (!TextUtils.isEmpty(userId)) {
            PageIntent pageIntent = new PageIntent("person/profile", userId);
            pageIntent.putExtra("userId", userId);
            Sdk.page().gotoPage(pageIntent, null);
        }
    }
}
