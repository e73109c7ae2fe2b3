/*
 * Drives native service routes through the pages and task messages that reach them, then checks
 * what each route hands back: a page callback's argument read with jsArgs, toasts and dialogs,
 * files and bitmaps it writes, rows in fake content providers, or a task's output Bundle. Each
 * test relies on WebAppTest having stored me and neighbour, signed in and started the app. The
 * office test fills the local server's store before opening its page. The calendar tests register
 * Calendar or NoCalendar under the calendar authority before opening the page, so the route's
 * queries and inserts land in static lists that onCreate resets. Graphics run natively so the
 * compressed photo and the QR bitmap can really be decoded.
 */
package cn.lorlarix.platform.webview;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Base64;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.platform.user.ui.YlUserTagEditFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpAdTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpAdTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpAdRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The service routes: app/* from the pages that send them, the routes only H5 pages use through
 * lorlarix://<service>/<path> links of pages of the local server, and the QR card ("getQrCode").
 * Native graphics: the tests look at the pictures the routes make.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceRoutesTest extends WebAppTest {

    @Test
    public void startReportsTheDevice() {
        // The signed-in user's record must carry a device object in which deviceId and
        // equipmentToken both equal the Android id that WebAppTest.signIn writes into
        // Settings.Secure.
        JSONObject device = me.getJSONObject("device");
        assertEquals("9774d56d682e549c", device.getString("deviceId"));
        assertEquals("9774d56d682e549c", device.getString("equipmentToken"));
        assertEquals("android", device.getString("systemName"));
    }

    @Test
    public void profileTagsAreCheckedForSensitiveWords() {
        Bundle args = new Bundle();
        // A single tag the editor must refuse: the route's refusal shows as a toast and the editor
        // stays on top.
        args.putStringArrayList("tags", new ArrayList<>(Collections.singletonList("赌博")));
        openPage("person/tag/edit", args);
        clickText(topActivity().getWindow().getDecorView(), "确定");
        assertEquals("标签中包含敏感词，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(topFragment() instanceof YlUserTagEditFragment);

        ((YlUserTagEditFragment) topFragment()).finish();
        idle();
        args.putStringArrayList("tags", new ArrayList<>(Collections.singletonList("烘焙")));
        openPage("person/tag/edit", args);
        clickText(topActivity().getWindow().getDecorView(), "确定");
        // An accepted tag is saved on the user record as a one-element JSON array, and the editor
        // leaves the top.
        assertEquals("[\"烘焙\"]", me.getJSONArray("tags").toJSONString());
        assertFalse(topFragment() instanceof YlUserTagEditFragment);
    }

    @Test
    public void activityPhotoIsCompressedForThePage() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "activity.png");
        // A 1280 x 1920 source, so the page copy expected below is exactly half of each side (640
        // x 960) and cannot be mistaken for the 500 x 500 thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(1280, 1920, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cache path goes into the query URL-encoded so its slashes stay inside the photo
        // parameter.
        openWebPage("/lorlarixEvent/statics/neighbor/html/activity.html?photo=" + URLEncoder.encode(photo.getPath(), "UTF-8"), "邻里活动");

        tap("活动照片");

        // The route answers onPhoto with a file object whose url and local_path must name the same
        // local file.
        JSONObject file = jsArgs("onPhoto").getJSONObject("file");
        assertEquals(file.getString("url"), file.getString("local_path"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the header is decoded, enough for outMimeType and the size without building the
        // bitmap; the same options object is reused for the thumbnail, so its fields are
        // overwritten there.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getString("local_path"), size);
        assertEquals("image/webp", size.outMimeType);
        assertEquals(640, size.outWidth);
        assertEquals(960, size.outHeight);
        // raw carries the thumbnail as Base64 text: a 500 x 500 JPEG, square unlike the 2:3 WebP
        // file.
        byte[] thumb = Base64.decode(file.getString("raw"), Base64.DEFAULT);
        BitmapFactory.decodeByteArray(thumb, 0, thumb.length, size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(500, size.outWidth);
        assertEquals(500, size.outHeight);
    }

    @Test
    public void activityGoesIntoTheCalendarOnce() throws Exception {
        // Registers the fake calendar before the page opens; its onCreate gives fresh events and
        // reminders lists, so the test starts with both empty.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        // Two days ahead: 2 * 24 * 3600 * 1000 = 172,800,000 ms; the end is 7,200,000 ms, two
        // hours, after the start.
        long start = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        openWebPage("/lorlarixEvent/statics/neighbor/html/activity.html?start=" + start + "&end=" + (start + 7200000), "邻里活动");

        tap("加入日历");
        assertEquals("添加日历成功", ShadowToast.getTextOfLatestToast());
        // One event row with the page's title and start time, and one reminder 15 minutes before
        // it.
        assertEquals(1, Calendar.events.size());
        assertEquals("周末亲子烘焙", Calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(start, (long) Calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(15, (int) Calendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));

        // the same activity again: the page asks whether to replace it instead of adding it twice
        tap("加入日历");
        // The second tap finds the event through the provider's query and shows a dialog rather
        // than inserting, so the count stays at one.
        assertEquals(1, Calendar.events.size());
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("活动提醒已添加"));

        // 确定 deletes it and adds it again
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Idle lets the delete and the new insert finish; Calendar.delete removes only from
        // events, so the first reminder stays beside the new one: two reminders but one event.
        idle();
        assertEquals(1, Calendar.events.size());
        assertEquals(start, (long) Calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2, Calendar.reminders.size());
    }

    @Test
    public void activityGoesToTheCalendarAppWhenThePhoneHasNoCalendar() throws Exception {
        // NoCalendar answers the calendars query with no rows, so there is no calendar id to
        // insert into.
        Robolectric.setupContentProvider(NoCalendar.class, "com.android.calendar");
        long start = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        openWebPage("/lorlarixEvent/statics/neighbor/html/activity.html?start=" + start + "&end=" + (start + 7200000), "邻里活动");

        // the calendar app's own insert screen is opened, from the app's context
        tap("加入日历");
        // NoCalendar shares Calendar's static lists and resets them in the inherited onCreate, so
        // an empty list means nothing was inserted.
        assertTrue(Calendar.events.isEmpty());
    }

    @Test
    public void qrCardEncodesTheAddressTheServerGives() throws Exception {
        Bundle args = new Bundle();
        args.putString("userId", me.getString("userId"));
        args.putInt("type", 1);
        openPage("person/qr", args);

        ImageView qr = (ImageView) topFragment().getView().findViewById(R.id.yl_iv_qr);
        // The QR image is not in place when openPage returns, so the loop idles until a
        // BitmapDrawable replaces whatever drawable the view holds.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row (stride equals the width) so ZXing can read them as
        // luminance and binarise them.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded text must be exactly the server's base URL, then /qr/person/, then the user
        // id.
        assertEquals(server.baseUrl() + "/qr/person/" + me.getString("userId"), text);
    }

    @Test
    public void officePageReachesTheChatAndAccountRoutes() throws Exception {
        JSONObject group = new JSONObject();
        group.put("groupName", "湖滨亲子群");
        group.put("createrId", me.getString("userId"));
        group.put("commId", "1001");
        group.put("commName", "湖滨公寓");
        // groupId is read back from this object below, once insert has keyed it under groupId in
        // the groups table.
        server.store().insert("groups", "groupId", group);
        // Both users join the group, so the member routes have two members to answer with.
        for (JSONObject user : new JSONObject[]{me, neighbour}) {
            JSONObject member = new JSONObject();
            member.put("groupId", group.getString("groupId"));
            member.put("userId", user.getString("userId"));
            member.put("nick", "");
            member.put("joinTime", System.currentTimeMillis());
            server.store().table("groupMembers").add(member);
        }
        // The page is opened for this group and for the neighbour's user id, which the
        // member-profile link later answers with.
        openWebPage("/h5/office/1001.html?groupId=" + group.getString("groupId") + "&userId=" + neighbour.getString("userId"), "物业");

        tap("物业通知");
        // Each tap follows one lorlarix link; the route's answer comes back as a javascript: URL,
        // and jsArgs parses the object passed to the named callback.
        JSONArray messages = jsArgs("onMessages").getJSONObject("response").getJSONObject("data").getJSONArray("message");
        assertEquals(2, messages.size());
        assertTrue(messages.getJSONObject(0).getString("content").contains("停水"));
        tap("最新通知");
        assertEquals(2, jsArgs("onNewMessages").getJSONObject("response").getJSONObject("data")
                .getJSONArray("message").getJSONObject(0).getIntValue("id"));
        tap("群成员");
        assertEquals("小李", jsArgs("onMembers").getJSONObject("response").getJSONObject("data").getJSONObject("member")
                .getJSONArray("memberList").getJSONObject(0).getString("nickName"));
        tap("群消息提醒");
        assertEquals(0, jsArgs("onNotifyType").getJSONObject("response").getJSONObject("data").getIntValue("type"));
        tap("我的账号");
        assertEquals("2", jsArgs("onAccount").getJSONObject("response").getJSONObject("data").getString("authStatus"));
        tap("群友资料");
        // The member route answers with userId at the top level of the argument, not under
        // response.data like the calls above.
        assertEquals(neighbour.getString("userId"), jsArgs("onMember").getString("userId"));
        tap("分享到群");
        // Sharing answers with the group's id as targetID.
        assertEquals(group.getString("groupId"), jsArgs("onShared").getString("targetID"));
    }

    /**
     * network/get_ad and push/convert_extra: registered routes that nothing in the build sends
     * (network/get_ad's only sender is the OUT old Advertise), sent here as a TaskMessage.
     */
    @Test
    public void adRouteAndPushExtraRoute() {
        // Slot 0 takes the ad response and slot 1 the push route's output Bundle; both callbacks
        // run during the single idle below, after both messages are sent.
        final Object[] result = new Object[2];
        // WelcomeAd supplies the bid, so the answer must carry a layout with that same bid.
        HttpAdTaskMessage ad = new HttpAdTaskMessage(new WelcomeAd(), Advertise.Response.class);
        ad.setCallback(new HttpAdTaskCallback() {
            @Override
            public void onSuccess(HttpAdTaskMessage message) {
                result[0] = message.getResponseBody();
            }
        });
        ad.send();
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("messageID", "m1");
        extra.put("pageName", "person/profile");
        TaskMessage push = new TaskMessage("push/convert_extra");
        // The extras are built from a map with a message id and a page name; the route must copy
        // the id to push_message_id and hand the extras back under push_extra.
        push.getInParams().putParcelable("push_extra", PushExtras.getInstance(extra));
        push.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage message) {
                result[1] = message.getOutParams();
            }
        });
        push.send();
        idle();

        // The first data entry of the ad body is cast to AdvertiseLayout and must carry
        // WelcomeAd's bid.
        assertEquals("welcome", ((AdvertiseLayout) ((Advertise.Response) result[0]).getData().get(0)).getBid());
        Bundle out = (Bundle) result[1];
        assertEquals("m1", out.getString("push_message_id"));
        assertEquals("person/profile", ((PushExtras) out.getParcelable("push_extra")).getPageName());
    }

    /**
     * A minimal HttpAdRequest: a fixed bid and a non-multipart request to the /tf API at version
     * v2.
     */
    static class WelcomeAd implements HttpAdRequest {
        String bid = "welcome";

        public String getBid() {
            return bid;
        }

        public boolean isMultipart() {
            return false;
        }

        public String getApiName() {
            return "/tf";
        }

        public String getApiVersion() {
            return "v2";
        }
    }

    /**
     * The phone's calendar: one account calendar (id 1), its events and reminders.
     */
    public static class Calendar extends ContentProvider {
        /**
         * Static so the test reads what the provider received without a reference to the instance
         * Robolectric creates; onCreate replaces both lists.
         */
        static List<ContentValues> events;
        static List<ContentValues> reminders;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any calendars query gets one row with id 1, so the route always finds a calendar to
            // write to.
            if (uri.getPath().startsWith("/calendars")) {
                MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
                calendars.addRow(new Object[]{1});
                return calendars;
            }
            // Every other query lists all stored events and ignores the selection, with _ID = list
            // index + 1 to match the ids insert hands out.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                    CalendarContract.Events.DTSTART});
            for (int i = 0; i < events.size(); i++) {
                ContentValues e = events.get(i);
                cursor.addRow(new Object[]{i + 1, e.getAsString(CalendarContract.Events.TITLE), e.getAsLong(CalendarContract.Events.DTSTART)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Reminders and events go to separate lists by path; the returned URI ends in the new
            // list size, so the first event becomes id 1.
            List<ContentValues> table = uri.getPath().startsWith("/reminders") ? reminders : events;
            table.add(values);
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override
        public boolean onCreate() {
            events = new ArrayList<>();
            reminders = new ArrayList<>();
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Turns the URI id back into a list index (id 1 to index 0); reminders are left alone,
            // which the replace test counts on.
            events.remove((int) ContentUris.parseId(uri) - 1);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A phone's calendar without any calendar. */
    public static class NoCalendar extends Calendar {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Calendars queries get an empty cursor; event queries fall through to the parent's
            // listing.
            return uri.getPath().startsWith("/calendars") ? new MatrixCursor(new String[]{CalendarContract.Calendars._ID})
                    : super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

}
