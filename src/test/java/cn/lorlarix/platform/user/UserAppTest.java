/*
 * Sets up a signed-in user area for the user tests. Before each test, signIn stores two users in
 * community 1001 and logs in as the first. It then fills the login preferences and only then
 * starts the app, so the app starts already signed in. The class also provides keepOnePhoto, which
 * puts one picture behind MediaStore with PhotoProvider, and clickInMenu, which taps an item of
 * the latest popup menu.
 */
package cn.lorlarix.platform.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user area's tests: 老王 (signed in, as the login page leaves him) and his neighbour 小李, both
 * of 湖滨公寓, and the taps the pages take.
 */
public abstract class UserAppTest extends AppTest {

    /**
     * Rows returned by the store's insert. Tests read them to check saved values and change them
     * to set up what pages will show.
     */
    protected JSONObject me;
    protected JSONObject neighbour;

    @Before
    public void signIn() {
        me = user("13800000001", "老王", "1");
        neighbour = user("13800000002", "小李", "0");
        // The login uses the stored userId and community 1001, and the phone set below matches
        // me's telephone.
        login(me.getString("userId"), "老王", "1001");
        LoginUserPrefs.getInstance().setAddress("湖滨公寓");
        LoginUserPrefs.getInstance().setPhoneNumber("13800000001");
        startApp();
    }

    /**
     * Every user is in community 1001 and starts with an empty photoUrl. The store's insert adds
     * the generated "userId" to the returned row.
     */
    protected static JSONObject user(String phone, String nickName, String sex) {
        JSONObject user = new JSONObject();
        user.put("telephone", phone);
        user.put("nickName", nickName);
        user.put("sex", sex);
        user.put("photoUrl", "");
        user.put("commId", "1001");
        user.put("commName", "湖滨公寓");
        user.put("studioId", "");
        return server.store().insert("users", "userId", user);
    }

    /**
     * The device's pictures: one photo (64x48, blue) in one album.
     */
    protected static void keepOnePhoto() throws IOException {
        // The photo file is kept in a static field, so the provider's answers and a test that
        // deletes it share the same file.
        PhotoProvider.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(PhotoProvider.photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Registers PhotoProvider under the MediaStore authority, so the app's image queries reach
        // it.
        Robolectric.buildContentProvider(PhotoProvider.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Answers any query with exactly one row and ignores the uri, selection and sort order. The
     * other operations do nothing.
     */
    public static class PhotoProvider extends ContentProvider {
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // "COUNT(*) AS _count" is read back under its alias, as SQLite names it
            String[] columns = new String[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // An aliased item keeps only the text after " AS ", so "COUNT(*) AS _count"
                // becomes "_count".
                columns[i] = projection[i].contains(" AS ") ? projection[i].substring(projection[i].indexOf(" AS ") + 4) : projection[i];
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                // The path and type describe the one PNG, and both names read "Camera".
                if (column.equals(MediaStore.Images.Media.DATA)) {
                    row[i] = photo.getPath();
                } else if (column.equals(MediaStore.Images.Media.MIME_TYPE)) {
                    row[i] = "image/png";
                } else if (column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) || column.equals(MediaStore.Images.Media.DISPLAY_NAME)) {
                    row[i] = "Camera";
                } else {
                    // Every other column is 1, so ids and the aliased count all come out as 1,
                    // matching the single photo.
                    row[i] = 1;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider's creation succeed.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Picks an item of the popup menu the page just showed.
     */
    protected void clickInMenu(String title) {
        // Takes the latest popup shown anywhere in the application, so the menu must have been
        // opened just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu is shown", popup);
        AdapterView<?> list = adapterView(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, so a title matches only when the adapter item's
            // string form equals it.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // No item view is passed, only position and id i.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("the menu has no " + title);
    }

    /**
     * A depth-first search in child order returns the first AdapterView found, or null when the
     * tree has none.
     */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
