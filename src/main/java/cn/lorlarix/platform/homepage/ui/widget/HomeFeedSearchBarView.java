/*
 * A home-feed search bar that inflates its own layout and turns taps into page navigation. Every
 * constructor chains to the three-argument one, so initView runs exactly once per instance. A tap
 * on the search area opens the global search route through the SDK page router, and a tap on the
 * scan button opens the QR code parser route through YlPageManager.
 */
package cn.lorlarix.platform.homepage.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.PageIntent;

public class HomeFeedSearchBarView extends RelativeLayout {
    private View searchLayout;
    private View scanButton;

    public HomeFeedSearchBarView(Context context) {
        this(context, null);
    }

    public HomeFeedSearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFeedSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children, which is what lets the
        // findViewById calls below find them; both ids must be in that layout or the listener
        // setup throws on null.
        View.inflate(getContext(), R.layout.yl_widget_home_search_bar, this);

        searchLayout = findViewById(R.id.yl_layout_search);
        scanButton = findViewById(R.id.yl_iv_scan);

        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search goes through the SDK router with a PageIntent, while scan uses
                // YlPageManager with a plain route string; each call passes null as its second
                // argument.
                PageIntent pageIntent = new PageIntent("search/global");
                Sdk.page().gotoPage(pageIntent, null);
            }
        });

        scanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YlPageManager.INSTANCE.openPage("qrcode/parser", null);
            }
        });
    }
}
