/*
 * Covers picture picking for a report and the home pop-up ad. The report tests go from the
 * add-picture tile through the album grid and the preview page back to the report page.
 * keepOnePhoto must run before the page opens, so the album has a photo at grid child 1. The ad
 * test seeds an ad slot, opens the ad page with a timestamp, and closes it.
 */
package cn.lorlarix.platform.user;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdFragment;
import cn.lorlarix.platform.commons.photo.YlPhotoAlbumPreviewFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pictures and ads: picking through the preview, as evidence for a report; the home pop-up ad.
 */
public class PicturesTest extends UserAppTest {

    @Test
    public void aPictureCheckedInThePreviewGoesWithTheReport() throws Exception {
        keepOnePhoto();
        Bundle args = new Bundle();
        // The report page takes the reported person's id under postId, here the neighbour's
        // userId.
        args.putString("postId", neighbour.getString("userId"));
        openPage("report/person", args);
        ListView reasons = (ListView) topFragment().getView().findViewById(R.id.yl_listview);
        // A reason is chosen at position 0 before any picture is added.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);

        topFragment().getView().findViewById(R.id.yl_create_topic_add_picture_iv).performClick();
        idle();
        RecyclerView grid = (RecyclerView) topFragment().getView().findViewById(R.id.yl_gv_photo_albums);
        grid.getChildAt(1).performClick();
        idle();
        assertTrue(topFragment() instanceof YlPhotoAlbumPreviewFragment);
        ((CheckBox) topFragment().getView().findViewById(R.id.yl_cb_selector)).setChecked(true);
        // The button text carries the checked count, so it reads 完成(1/4) only once the box is
        // ticked.
        clickText("完成(1/4)");
        clickText("提交");

        JSONObject report = server.store().find("personReports", "uid", me.getString("userId"));
        assertEquals("1", report.getString("reportType"));
        // The stored images field holds uploaded http URLs rather than local paths.
        assertTrue(report.getString("images").contains("http://"));
    }

    @Test
    public void aQuickSecondTapOnAPicturesDeleteKeepsTheReportPage() throws Exception {
        keepOnePhoto();
        Bundle args = new Bundle();
        args.putString("postId", neighbour.getString("userId"));
        openPage("report/person", args);
        topFragment().getView().findViewById(R.id.yl_create_topic_add_picture_iv).performClick();
        idle();
        RecyclerView grid = (RecyclerView) topFragment().getView().findViewById(R.id.yl_gv_photo_albums);
        grid.getChildAt(1).performClick();
        idle();
        ((CheckBox) topFragment().getView().findViewById(R.id.yl_cb_selector)).setChecked(true);
        clickText("完成(1/4)");

        View delete = topFragment().getView().findViewById(R.id.yl_btn_delelt_img_in_post_topic);
        // Two quick taps on the same delete view. After the first removes the picture, the second
        // must not act again or leave the report page.
        delete.performClick();
        delete.performClick();

        ViewGroup images = (ViewGroup) topFragment().getView().findViewById(R.id.yl_layout_feed_create_image_container);
        assertEquals(1, images.getChildCount());
    }

    @Test
    public void theHomePopUpAdShowsItsPictureAndCloses() {
        // One slot with bid homePop and a single entry whose image is the server's sample picture,
        // so the ad can load a real bitmap.
        JSONObject slot = JSONObject.parseObject("{\"bid\":\"homePop\",\"layout\":1,\"loop\":0,\"w\":600,\"h\":800,"
                + "\"data\":[{\"aid\":\"9101\",\"type\":0,\"image\":\"" + server.baseUrl() + "/image/seed/sample.png\","
                + "\"url\":\"" + server.baseUrl() + "/h5/ad/pop.html\"}]}");
        server.store().table("ads").add(slot);

        Bundle args = new Bundle();
        // The page is expected to write this timestamp into LoginUserPrefs when the ad shows.
        args.putLong("ad_timestamp", 1500000000000L);
        openPage("common/ad", args);
        ViewGroup ad = (ViewGroup) topFragment().getView().findViewById(R.id.gl_content);
        assertTrue(ad.isShown());
        assertTrue(firstImage(ad).getDrawable() instanceof BitmapDrawable);
        assertEquals(1500000000000L, LoginUserPrefs.getInstance().getAdHomePopTimestamp());

        // Closing must take the ad fragment off the top.
        topFragment().getView().findViewById(R.id.img_close).performClick();
        idle();
        assertFalse(topFragment() instanceof AdFragment);
    }

    /**
     * A depth-first search that returns the view itself if it is an ImageView. Otherwise it
     * returns the first ImageView found among the children in order, or null when there is none.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
