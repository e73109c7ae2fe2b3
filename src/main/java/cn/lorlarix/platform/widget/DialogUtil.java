/*
 * Shows a dialog with one confirm button and manages the soft keyboard around it. The button calls
 * listener.onModify. Through Sdk.task() delayed posts, the keyboard is shown on editText 200 ms
 * after show and hidden 200 ms after dismiss.
 */
package cn.lorlarix.platform.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.KeyboardUtil;

public class DialogUtil {
    public static void showEditTextDialog(final Context context, String title, View contentView, final EditText editText, final IModifyDialog listener) {
        final YlDialog ylDialog = YlDialog.getInstance(context, true);

        ylDialog.setView(contentView);
        ylDialog.setCanceledOnTouchOutside(true);
        ylDialog.setTitle(title);

        ylDialog.setBottomButton(new CharSequence[]{"确定"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
            @Override
            public boolean onClick(View v) {
                listener.onModify();
                return false;
            }
        });
        ylDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the keyboard on whichever activity is on top when the task runs,
                        // which may not be the dialog's context.
                        KeyboardUtil.hideKeyboard(Sdk.page().getTopActivity());
                    }
                }, 200);
            }
        });
        ylDialog.show();
        // context is cast to Activity here, so a non-Activity context throws ClassCastException
        // when the delayed task runs.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(editText, (Activity) context);
            }
        }, 200);
    }

    public interface IModifyDialog {
        void onModify();
    }
}
