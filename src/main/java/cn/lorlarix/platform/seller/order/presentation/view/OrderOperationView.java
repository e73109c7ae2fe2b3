/*
 * Shows the dialogs that order operations ask for, built on the activity passed in. One is a list
 * of cancel reasons that reports the chosen reason together with the order id. The other is a
 * delivery confirmation dialog that runs the given action. Both fragments hand their
 * showOrderCancel and showConfirmDelivery calls to an instance of this class. The remaining
 * OrderView methods have empty bodies, and getPageName returns null.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action2;

public class OrderOperationView implements OrderPresenter.OrderView {

    private YlBaseActivity activity;

    public OrderOperationView(YlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showOrderCancel(String title, final List<String> reasonList, final String orderId, final Action2<String, String> callAction) {
        // Each reason is one row, and a row's index is its index in reasonList. For example,
        // tapping the third row (which = 2) passes orderId and reasonList.get(2) to callAction.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, reasonList);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callAction.call(orderId, reasonList.get(which));
            }
        });
        alertDialog.setTitle(title);
        // Cancelable, so backing out closes the list without calling callAction.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void showConfirmDelivery(final Action0 action) {
        YlDialog.getInstance(activity)
                .setTitle("确认发货")
                .setContent("是否确认完成，确认完成之后，买家将会收到通知")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonColor(new int[]{Sdk.resource().getColor(R.color.c_747474), Sdk.resource().getColor(R.color.c_747474)})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        action.call();
                        return false;
                    }
                }, null)
                .show();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showProgress(boolean isShowDialog, String msg) {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public String getPageName() {
        return null;
    }
}
