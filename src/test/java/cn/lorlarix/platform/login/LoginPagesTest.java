/*
 * Walks a new user through the first-use flow against the local server: SMS-code sign-in, profile
 * completion, and each way of joining a community. These are a nearby list, search, an application
 * for an unknown community, a city switch, a location check and an invitation code. Before each
 * test the device location is faked through a system property. signInWithProfile seeds a user who
 * has a profile but no community and lands on the community selection. assertJoined then checks
 * the home page, the stored prefs and the server row together. clickListItem finds adapter rows by
 * text by building each row itself.
 */
package cn.lorlarix.platform.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.lorlarix.platform.AppRun;
import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.login.ui.YlApartSelectorListFragment;
import cn.lorlarix.platform.login.ui.YlInvitationVerificationFragment;
import cn.lorlarix.platform.login.ui.YlLocationVerifiFragment;
import cn.lorlarix.platform.login.ui.YlLocationVerifiSuccessFragment;
import cn.lorlarix.platform.login.ui.YlLoginFragment;
import cn.lorlarix.platform.login.ui.YlLoginUserSettings;
import cn.lorlarix.platform.login.ui.YlSearchCommFragment;
import cn.lorlarix.platform.login.ui.YlSelectorCityFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.server.Reply;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.LocationManagerProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A new user's first steps, from the launcher: sign-in, profile, and joining a community each way.
 */
public class LoginPagesTest extends AppTest {

    @Before
    public void device() {
        // Runs before every test; the city name in this value is what unknownCommunityIsSubmitted
        // later finds as the application's cityName, and the nearby communities depend on it.
        System.setProperty(LocationManagerProxy.LOCATION_PROPERTY, "30.2741,120.1551,杭州市");
    }

    @Test
    public void signInWithIssuedCodeOpensProfileOfNewUser() {
        startApp();
        assertTrue(topFragment() instanceof YlLoginFragment);

        // A phone number not yet in the store signs in as a new user and lands on the profile
        // page.
        AppRun.signIn(this, "13800000001");

        assertTrue(topFragment() instanceof YlLoginUserSettings);
        JSONObject user = server.store().find("users", "telephone", "13800000001");
        // The id and token in prefs must equal what the server stored for this phone, so sign-in
        // kept what the server issued.
        assertEquals(user.getString("userId"), LoginUserPrefs.getInstance().getId());
        assertEquals(user.getString("loginToken"), LoginUserPrefs.getInstance().getToken());
    }

    @Test
    public void wrongCodeIsRefused() {
        startApp();
        View page = topFragment().getView();
        // The phone field, the code request and the code field are only reached after this open
        // button, in this order.
        page.findViewById(R.id.yl_btn_open).performClick();
        idle();
        ((EditText) page.findViewById(R.id.yl_et_telphone)).setText("13800000002");
        page.findViewById(R.id.yl_tv_request_security_code).performClick();
        idle();
        ((EditText) page.findViewById(R.id.yl_et_security_code)).setText("000000x");
        page.findViewById(R.id.yl_btn_send_login).performClick();
        idle();

        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(topFragment() instanceof YlLoginFragment);
        // The token stays empty, so nothing from the refused sign-in was stored.
        assertEquals("", LoginUserPrefs.getInstance().getToken());
    }

    @Test
    public void completedProfileOpensCommunitySelection() throws Exception {
        startApp();
        AppRun.signIn(this, "13800000003");
        YlLoginUserSettings settings = (YlLoginUserSettings) topFragment();

        // what the photo picker (image/library) hands back
        File avatar = new File(settings.getActivity().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle picked = new Bundle();
        picked.putString("image", avatar.getAbsolutePath());
        // Delivers the result straight to the page, with request code 1000, RESULT_OK and the path
        // under the key image.
        settings.onFragmentResult(1000, Activity.RESULT_OK, picked);
        ((EditText) settings.getView().findViewById(R.id.yl_et_user_nickname)).setText("小林");
        ((EditText) settings.getView().findViewById(R.id.yl_et_vocation)).setText("教师");
        settings.getView().findViewById(R.id.yl_btn_sex).performClick();
        idle();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // The first choice in the sex dialog is item 0, which the server row later shows as sex 0.
        sex.getListView().performItemClick(null, 0, 0);
        idle();
        clickText(settings.getView(), "下一步");

        assertTrue(topFragment() instanceof YlApartSelectorListFragment);
        JSONObject user = server.store().find("users", "telephone", "13800000003");
        assertEquals("小林", user.getString("nickName"));
        assertEquals("0", user.getString("sex"));
        assertEquals("教师", user.getString("profession"));
        // The photo URL starting with the server base URL shows the avatar was uploaded there.
        assertTrue(user.getString("photoUrl").startsWith(server.baseUrl()));
    }

    @Test
    public void joiningNearbyCommunityOpensHome() {
        signInWithProfile("13800000004");
        assertTrue(texts().contains("西湖花园"));

        // Picking a nearby community and confirming joins it directly, with no verification step.
        clickListItem(R.id.yl_listview, "西湖花园");
        clickDialog("确定");

        assertJoined("13800000004", "1002");
    }

    @Test
    public void searchedCommunityIsJoined() {
        signInWithProfile("13800000005");
        topFragment().getView().findViewById(R.id.yl_layout_search_no_input).performClick();
        idle();
        assertTrue(topFragment() instanceof YlSearchCommFragment);

        ((EditText) topFragment().getView().findViewById(R.id.yl_et_search)).setText("钱江");
        idle();
        RecyclerView list = (RecyclerView) topFragment().getView().findViewById(R.id.yl_recycler);
        assertNotNull(findText(list, "钱江新城家园"));
        clickText(list, "钱江新城家园");
        clickDialog("确定");

        assertJoined("13800000005", "1004");
    }

    @Test
    public void unknownCommunityIsSubmitted() {
        signInWithProfile("13800000006");
        topFragment().getView().findViewById(R.id.yl_layout_search_no_input).performClick();
        idle();
        ((EditText) topFragment().getView().findViewById(R.id.yl_et_search)).setText("梧桐苑");
        idle();
        // The apply option carries the typed name into the application form.
        clickText(topFragment().getView(), "申请开通小区");
        assertEquals("梧桐苑", ((EditText) topFragment().getView().findViewById(R.id.yl_et_text)).getText().toString());

        clickText(topFragment().getView(), "确定");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject application = server.store().find("communityApplications", "communityName", "梧桐苑");
        assertEquals("杭州市", application.getString("cityName"));
        // After submitting, the user stays on the search page.
        assertTrue(topFragment() instanceof YlSearchCommFragment);
    }

    @Test
    public void pickedCityReplacesLocatedCity() {
        signInWithProfile("13800000007");
        // Tapping the city label opens the city selector.
        clickText(topFragment().getView(), "杭州");
        assertTrue(topFragment() instanceof YlSelectorCityFragment);

        clickListItem(R.id.yl_gv_hot_city, "北京市");

        assertTrue(topFragment() instanceof YlApartSelectorListFragment);
        assertTrue(texts().contains("北京"));
        // For a city other than the located one, the nearby community list is hidden.
        assertEquals(View.GONE, topFragment().getView().findViewById(R.id.yl_layout_comm_list).getVisibility());
    }

    @Test
    public void pickingTheLocatedCityKeepsNearbyCommunities() {
        signInWithProfile("13800000010");
        clickText(topFragment().getView(), "杭州");

        clickListItem(R.id.yl_gv_hot_city, "杭州市");

        assertTrue(topFragment() instanceof YlApartSelectorListFragment);
        // texts() is passed as the failure message, so a failure prints what the page showed.
        assertTrue(texts().toString(), texts().contains("西湖花园"));
    }

    @Test
    public void locationCheckJoinsCommunity() {
        signInWithProfile("13800000008");
        // This community needs a location check, unlike the direct joins above.
        clickListItem(R.id.yl_listview, "湖滨公寓");
        clickDialog("确定");
        assertTrue(topFragment() instanceof YlLocationVerifiFragment);

        // animations off, as a device set to no animations
        ValueAnimator.setDurationScale(0);
        try {
            topFragment().getView().findViewById(R.id.yl_btn_location_verifi_start).performClick();
            idle();
        } finally {
            ValueAnimator.setDurationScale(1);
        }
        assertTrue(topFragment() instanceof YlLocationVerifiSuccessFragment);
        // The success page greets the user by the nickname seeded in signInWithProfile.
        assertTrue(texts().contains("小陈"));

        topFragment().getView().findViewById(R.id.yl_btn_welcome).performClick();
        idle();
        assertJoined("13800000008", "1001");
    }

    @Test
    public void restartingAFailedLocationCheckChecksOnce() {
        signInWithProfile("13800000011");
        // A one-element array so the lambda can count the calls.
        final int[] checks = new int[1];
        // Every location check is refused with code 2006, so the restart button is shown.
        server.on("lorlarixWeb/authApply/locationAuth", req -> {
            checks[0]++;
            return Reply.refuse(2006, "定位说你这会儿不在湖滨公寓，等下再试试？");
        });
        clickListItem(R.id.yl_listview, "湖滨公寓");
        clickDialog("确定");

        ValueAnimator.setDurationScale(0);
        try {
            topFragment().getView().findViewById(R.id.yl_btn_location_verifi_start).performClick();
            idle();
            topFragment().getView().findViewById(R.id.yl_btn_location_verifi_restart).performClick();
            idle();
        } finally {
            ValueAnimator.setDurationScale(1);
        }
        // One check for start and one for restart; a restart that checked twice or not at all
        // would change the count.
        assertEquals(2, checks[0]);
    }

    @Test
    public void invitationCodeJoinsCommunity() {
        signInWithProfile("13800000009");
        clickListItem(R.id.yl_listview, "玉泉小区");
        clickDialog("确定");
        // This option opens the invitation-code page instead of the location check.
        topFragment().getView().findViewById(R.id.yl_tv_code_verifi_1).performClick();
        idle();
        assertTrue(topFragment() instanceof YlInvitationVerificationFragment);

        ((EditText) topFragment().getView().findViewById(R.id.yl_text_invitation_verification_code)).setText("YQ2015");
        topFragment().getView().findViewById(R.id.yl_btn_invitation_verification).performClick();
        idle();

        assertJoined("13800000009", "1003");
    }

    /**
     * A user who has a profile but no community yet signs in: the community selection opens.
     */
    private void signInWithProfile(String phone) {
        JSONObject user = new JSONObject();
        user.put("telephone", phone);
        user.put("nickName", "小陈");
        user.put("photoUrl", "");
        // An empty commId and commName send the signed-in user to the community selection rather
        // than home.
        user.put("commId", "");
        user.put("commName", "");
        user.put("studioId", "");
        server.store().insert("users", "userId", user);
        startApp();
        AppRun.signIn(this, phone);
        assertTrue(topFragment() instanceof YlApartSelectorListFragment);
    }

    private void assertJoined(String phone, String communityId) {
        assertTrue(homeShown());
        assertEquals(communityId, LoginUserPrefs.getInstance().getCommId());
        // Joining also moves the stored status to setup_verifi_success.
        assertEquals("setup_verifi_success", LoginUserPrefs.getInstance().getStatus());
        assertEquals(communityId, server.store().find("users", "telephone", phone).getString("commId"));
    }

    private void clickListItem(int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) topFragment().getView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so rows below the screen
            // are found too. When no row holds the text, an AssertionError names it.
            View item = list.getAdapter().getView(i, null, list);
            if (findText(item, text) != null) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no list item " + text);
    }

    @Test
    public void touchingTheCityIndexRedrawsItsPreview() {
        signInWithProfile("13800000012");
        clickText(topFragment().getView(), "杭州");
        View index = topFragment().getView().findViewById(R.id.yl_view_index_scroller);
        ShadowView shadow = Shadows.shadowOf(index);
        // Ten density-independent pixels inside the right edge, so the touches land on the index
        // bar.
        float x = index.getWidth() - 10 * index.getResources().getDisplayMetrics().density;

        // down on the bar shows a section, a move changes it, lifting the finger hides it
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Cleared before each event, so each action must cause its own redraw.
            shadow.clearWasInvalidated();
            // The y values are 2/6, 3/6 and 4/6 of the height; a 600-pixel index gives 200, 300
            // and 400, so the move lands on a different section from the down.
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, index.getHeight() * (i + 2) / 6f, 0));
            // The action code is the failure message, naming the event that did not redraw.
            assertTrue(String.valueOf(actions[i]), shadow.wasInvalidated());
        }
    }
}
