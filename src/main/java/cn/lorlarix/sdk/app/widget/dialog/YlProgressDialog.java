/*
 * Shows a loading dialog that cannot be cancelled, with window animations turned off. It is built
 * from a loading layout whose message TextView is filled by setMessage.
 */
package cn.lorlarix.sdk.app.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.plugin.app.PluginDialog;
import cn.lorlarix.sdk.app.R;

public class YlProgressDialog extends PluginDialog {
    
    private TextView messageView;

    public YlProgressDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.initView();
    }

    private void initView() {
        setCancelable(false);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.yl_widget_dialog_loading);
        messageView = (TextView) findViewById(R.id.yl_tv_loading);
    }

    public void setMessage(String msg) {
        // A null or empty message hides the text view; any other text shows it.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        messageView.setText(msg);
    }
}
