/*
 * Base activity that reports app start to Umeng push, tints the status bar, and reports each
 * resume and pause to MobclickAgent. It also keeps a nested progress counter: the first
 * showProgress shows a non-cancelable dialog or the subclass's progress view, and the
 * dismissProgress call that brings the count to zero or below hides it.
 */
package cn.lorlarix.sdk.app.presentation.ui.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.sdk.page.BaseActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Activity基类
 *
 *
 */
public class YlBaseActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    /**
     * Outstanding showProgress calls; it is reset to 0 whenever a dismissal reaches zero or below.
     */
    private int progressCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟推送：统计应用启动
        PushAgent.getInstance(this).onAppStart();

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        // The tint colour is semi-transparent, given in #AARRGGBB form.
        mTintManager.setStatusBarTintColor(Color.parseColor("#64747474"));

    }

    public boolean isProgressShowing() {
        return progressCount > 0;
    }

    /**
     * Null by default, so showProgress uses a dialog.
     */
    public View getProgressView() {
        return null;
    }

    public void showProgress() {
        if (progressCount <= 0) {
            try {
                if (getProgressView() == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("加载中..");
                    // Not cancelable, so only dismissProgress closes it and the count stays in
                    // step with what is shown.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } else {
                    getProgressView().setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            progressCount = 0; // 强制重置
        }
        progressCount++;
    }

    public void dismissProgress() {
        // Two shows give 2; the first dismiss leaves 1 and the loader stays up, and the second
        // reaches 0 and hides it. An extra dismiss goes to -1, runs the hide steps again and
        // resets the count to 0.
        progressCount--;
        if (progressCount <= 0) {
            try {
                if (progressDialog != null) {
                    ProgressDialog dialog = progressDialog;
                    progressDialog = null;
                    dialog.dismiss();
                }
                if (getProgressView() != null) {
                    getProgressView().setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressCount = 0; // 强制重置
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Session reporting is paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
