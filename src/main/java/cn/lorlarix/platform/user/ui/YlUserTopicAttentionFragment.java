/*
 * Reuses the publish-topic list fragment and, once its view is set up, swaps in follow-specific
 * text on the page-tool params for the own or another user's profile, and reports broadcast type
 * 2.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.feed.ui.YlUserTopicPublishFragment;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class YlUserTopicAttentionFragment extends YlUserTopicPublishFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // params of the empty-content page
        PageToolsParams p = getPageTools().getParams(PageTool.STATE_LOADING);
        // On the own profile both title and content are set; otherwise only the content changes,
        // so the title keeps its prior value.
        if (isSelf()) {
            p.setTitle("你还没有关注过话题");
            p.setContent("小区太热闹, 赶紧把喜欢的话题关注起来.");
        } else {
            p.setContent("TA还没有关注过话题");
        }
        // Runs after either branch, so both text paths are applied.
        p.notifyDataSetChanged();
    }

    @Override
    public int getBroadcastType() {
        return 2;
    }
}
