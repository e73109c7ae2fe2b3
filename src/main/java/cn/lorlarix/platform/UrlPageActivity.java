/*
 * Activity that handles ACTION_VIEW links and closes at once. onCreate shows a placeholder
 * TextView, routes the link by URI scheme, then finishes with no transition animation. For the
 * app's own protocol scheme, it records launch-tracking data. It then opens the page through the
 * protocol service when a fragment is on top, or restarts the launch activity with the URL in its
 * extras. For the "rong" scheme, it reads the first path segment and, for "conversation" links,
 * the conversation type and targetId. It then opens the "neighbor/home" page, either in-app or
 * through a restart that carries push-style extras.
 */
package cn.lorlarix.platform;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.app.track.model.AppTracker;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.YLLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlPageActivity extends YlBaseActivity {
    public static final String TAG = "UrlPageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        setContentView(tv);
        tv.setText("UrlPageActivity");
        YLLog.d("Test_FB_","url == isRunning " +  YlApplication.isRunning() );
        Intent i = getIntent();

        String action = i.getAction();
        YLLog.e(TAG, "action : " + action);

        // Intents with any other action skip straight to finish().
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i.getData();

            String scheme = uri.getScheme();
            // Schemes are compared case-insensitively; any scheme other than the two handled ones
            // is ignored.
            if (scheme.equalsIgnoreCase(LorlarixURL.getScheme())) {
                onSchemeLorlarix(uri);
            } else if(scheme.equalsIgnoreCase("rong")){
                onSchemeRongCloud(uri);
            }
        }

        // finish() runs on every path. overridePendingTransition(0, 0) suppresses the closing
        // animation, so the activity does not flash on screen.
        finish();
        overridePendingTransition(0, 0);
    }

    private void onSchemeLorlarix(Uri uri) {
        AppTracker tracker = AppTracker.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("url", uri.toString());
        // The launch is recorded before the URL is checked, so it is tracked even when no page
        // opens.
        tracker.setTempData(new AppTracker.TempData(AppTracker.FLAG_LUANCH_URL, bundle));

        LorlarixURL url = LorlarixURL.newInstance(uri.toString());
        // URLs that fail to parse, or that do not name a page, open nothing.
        if (url != null && url.isPage()) {
            // With no fragment on top, the launch activity is restarted with protocol_form true
            // and the URL, so it can open the page itself.
            if (Sdk.page().getTopFragment() == null) {
                Bundle args = new Bundle();
                args.putBoolean("protocol_form", true);
                args.putString("protocol_url", uri.toString());
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = intent.getComponent();
                intent = IntentCompat.makeRestartActivityTask(cn);
                intent.putExtras(args);
                startActivity(intent);
            } else {
                Sdk.protocol().openPage(url);
            }
        }
    }

    private void onSchemeRongCloud(Uri uri) {

        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();

            if (pathSegments != null && !pathSegments.isEmpty()) {
                String rcUriType = pathSegments.get(0);
                if (!TextUtils.isEmpty(rcUriType)) {
                    int rcType = -1;
                    String targetId = "";
                    String pageName = "neighbor/home";
                    Bundle args = new Bundle();
                    int uriType;
                    switch (rcUriType) {
                        case "conversationsetting":
                            uriType = 0;
                            break;
                        case "conversationgrouplist":
                            uriType = 1;
                            break;
                        case "conversationlist":
                            uriType = 2;
                            break;
                        case "conversation":
                            uriType = 3;
                            break;
                        default:
                            uriType = -1;
                            break;
                    }

                    // only a direct conversation link carries a type and target id
                    switch (uriType) {
                        case 3:
                            rcType = parseRCUri2ConversationType(pathSegments);
                            targetId = parseRCUri2TargetId(uri);
                            break;
                        default:
                            break;
                    }
                    // Every non-empty first segment reaches the home page, including unknown ones.
                    // Non-conversation links pass rcType -1 and an empty targetId.
                    openHomeChatTab(pageName, rcType, targetId);
                }
            }
        }
    }

    private void openHomeChatTab(String pageName,int rcType,String targetId) {
        YLLog.e(TAG, "openHomeChatTab");
        Bundle args = new Bundle();

        // Background opens from a chat link are tracked as remote-push launches with source 1,
        // alongside the conversation type and target.
        if (ActivityObserver.get().isBackground()) {
            AppTracker tracker = AppTracker.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("type",rcType);
            bundle.putString("targetId",targetId);
            bundle.putInt("source", 1);
            tracker.setTempData(new AppTracker.TempData(AppTracker.FLAG_LUANCH_REMOTE_PUSH, bundle));
        }

        Map<String,String> map = new HashMap<String,String>();
        map.put("pageName",pageName);
        map.put("haveParm","0");
        // The extras are built with PushExtras.getInstance from a map, as the push path does, so
        // the launch activity receives the same push_extra and push_from shape either way.
        PushExtras extras = PushExtras.getInstance(map);
        args.putParcelable("push_extra",extras);
        args.putBoolean("push_from", true);

        // This path checks YlApplication.isRunning(), whereas the protocol path checks for a top
        // fragment.
        if(YlApplication.isRunning()) {
            PageIntent pageIntent = new PageIntent(pageName, null);
            pageIntent.setUrlFragment(extras.getCommand());
            pageIntent.putExtras(args);
            Sdk.page().gotoPage(pageIntent, null);
        }else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = intent.getComponent();
            intent = IntentCompat.makeRestartActivityTask(cn);
            intent.putExtras(args);
            startActivity(intent);
        }
    }



    /**
     * Maps "private" to 0, "group" to 1 and "discussion" to 2. A missing, empty or unknown second
     * segment also gives 0.
     */
    private int parseRCUri2ConversationType(List<String> pathSegments) {
        int defConversationType = 0;
        if (pathSegments != null && pathSegments.size() > 1) {
            String type = pathSegments.get(1);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("private")) {
                    defConversationType = 0;
                } else if (type.equals("group")) {
                    defConversationType = 1;
                } else if (type.equals("discussion")) {
                    defConversationType = 2;
                }
            }
        }
        return defConversationType;
    }

    /**
     * Only the first targetId query value is used; with none present, the result is "".
     */
    private String parseRCUri2TargetId(Uri uri) {
        String targetId = "";
        if (uri != null) {
            List<String> paras = uri.getQueryParameters("targetId");
            if (!Utils.isEmpty(paras)) {
                targetId = paras.get(0);
            }
        }
        return targetId;
    }
}
