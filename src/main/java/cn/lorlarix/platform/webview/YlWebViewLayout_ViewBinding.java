/*
 * Fills YlWebViewLayout's five view fields by looking up their ids in a source view, and nulls
 * them on unbind.
 */
package cn.lorlarix.platform.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlWebViewLayout_ViewBinding<T extends YlWebViewLayout> implements Unbinder {
    protected T target;

    public YlWebViewLayout_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source, and the AsType variants also throw
        // when the view has another class; the quoted text names the field in that error.
        target.yl_webview = Utils.findRequiredViewAsType(source, R.id.yl_webview, "field 'yl_webview'", WebView.class);
        target.yl_layout_network_error = Utils.findRequiredView(source, R.id.yl_layout_network_error, "field 'yl_layout_network_error'");
        target.yl_layout_error_text = Utils.findRequiredView(source, R.id.yl_layout_error_text, "field 'yl_layout_error_text'");
        target.yl_layout_404 = Utils.findRequiredView(source, R.id.yl_layout_404, "field 'yl_layout_404'");
        target.yl_progress_webview = Utils.findRequiredViewAsType(source, R.id.yl_progress_webview, "field 'yl_progress_webview'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // Clearing target after nulling the fields makes any later unbind call do nothing.
        T target = this.target;
        if (target != null) {
            target.yl_webview = null;
            target.yl_layout_network_error = null;
            target.yl_layout_error_text = null;
            target.yl_layout_404 = null;
            target.yl_progress_webview = null;
            this.target = null;
        }
    }
}
