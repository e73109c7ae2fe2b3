/*
 * Checks a studio's activity list and a good's comment list as a neighbour from another community
 * sees them. Goods and comments are put straight into the store, then the pages are opened by the
 * owner's user id or by the good's id. One test seeds 25 goods so the list must page beyond its
 * first load.
 */
package cn.lorlarix.platform.studio;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ActivityCommentTest extends StudioAppTest {

    @Test
    public void activityListShowsGoodsWithTheirComments() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        String chair = good(owner, studioId, "实木小板凳", 1000);
        goodComment(chair, user("小张", "1003"), "5", "做工很结实");
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("userId", owner);
        openPage("studio/activityList", args);

        assertShows("实木小板凳");
        // The heading counts the good's comments, one here.
        assertShows("关于该商品的邻里口碑（1）");
        assertShows("做工很结实");
    }

    @Test
    public void activityListLoadsThePageAfterTheFirstTwenty() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        for (int i = 1; i <= 25; i++) {
            // Create times run from 1001 to 1025; the first load must show the good numbered 25,
            // and the good numbered 1 appears only after paging.
            good(owner, studioId, "第" + i + "件", 1000 + i);
        }
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("userId", owner);
        openPage("studio/activityList", args);

        assertShows("第25件");
        // scrolled to the end: the list comes to rest there
        RecyclerView list = (RecyclerView) find(R.id.yl_recycler);
        // Each pass scrolls to the current last item and tells the paging fragment the scroll came
        // to rest, as a finished scroll would; the second pass reaches the end again after the
        // first one appended rows.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            ((PagingFragment) topFragment()).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            idle();
        }

        assertShows("第1件");
    }

    @Test
    public void commentListShowsEveryCommentOfTheGood() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        String chair = good(owner, studioId, "实木小板凳", 1000);
        String neighbour = user("小张", "1003");
        for (int i = 1; i <= 4; i++) {
            // Four comments from the same neighbour; the heading must count all four.
            goodComment(chair, neighbour, "4", "第" + i + "条评价");
        }
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("activityId", chair);
        openPage("activity/commentList", args);

        assertShows("实木小板凳");
        assertShows("关于该商品的邻里口碑（4）");
        assertShows("第4条评价");
    }
}
