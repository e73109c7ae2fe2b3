/*
 * Shows the neighbour reviews page as a blank state, with a fixed title and a message that no
 * reviews have been received yet. It uses PageFragment's showBlankView with the default blank
 * image.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 *邻里口碑空页面
 */
@ContentView(R.layout.yl_fragment_user_empty_comment)
public class YlUserCenterEmptyCommentFragment extends PageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("邻里口碑");
        String title = "你目前还没有收到评价";
        String content  = "发商品邀请邻居购买,可以获得评价哟";
        // false and the four trailing nulls are passed by position; how they are used is up to
        // showBlankView.
        showBlankView(R.drawable.blank_default,false,title,content,null,null,null,null);
    }
}
