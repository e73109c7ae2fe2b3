package cn.lorlarix.platform;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.LocationManagerProxy;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run command: mvn -q test -Dtest=AppRun [-Dphone=13800000000] [-Dpage=feed/home]
 * [-Dcamera=picture.png] [-Dstub.location=30.2741,120.1551,杭州市]. Starts the local server and the
 * app from its launcher, signs in with the code the server issued when a phone is given, goes on to
 * the page named (the home page after a sign-in), answers the page's camera request with the
 * picture given, then prints the texts on screen and writes target/apprun.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTest {

    static final String DEFAULT_LOCATION = "30.2741,120.1551,杭州市";

    @Test
    public void run() throws Exception {
        if (System.getProperty(LocationManagerProxy.LOCATION_PROPERTY) == null) {
            System.setProperty(LocationManagerProxy.LOCATION_PROPERTY, DEFAULT_LOCATION);
        }
        // a phone with its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startApp();
        String phone = System.getProperty("phone");
        String page = System.getProperty("page");
        if (phone != null && !phone.isEmpty()) {
            signIn(this, phone);
            System.out.println("[AppRun] signed in, the app opened " + topFragment().getClass().getSimpleName());
            if (page == null || page.isEmpty()) {
                page = "feed/home";
            }
        }
        if (page != null && !page.isEmpty()) {
            openPage(page, null);
        }
        String camera = System.getProperty("camera");
        if (camera != null && !camera.isEmpty()) {
            cameraTakes(this, new File(camera));
        }

        Activity activity = topActivity();
        assertNotNull(activity);
        System.out.println("[AppRun] page: " + (topFragment() != null ? topFragment().getClass().getSimpleName()
                : activity.getClass().getSimpleName()));
        for (String text : texts()) {
            System.out.println("[AppRun] " + text);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/apprun.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[AppRun] screenshot: " + png.getAbsolutePath());
    }

    /**
     * The camera (a device): answers the picture request the app made last with this picture,
     * kept where the app asked the camera to put it.
     */
    public static void cameraTakes(AppTest app, File picture) throws IOException {
        ShadowActivity activity = shadowOf(app.topActivity());
        ShadowActivity.IntentForResult capture = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the picture goes into the media store entry the app made for it: the file the store names
        Cursor entry = app.topActivity().getContentResolver().query((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        entry.moveToFirst();
        File kept = new File(entry.getString(0));
        entry.close();
        kept.getParentFile().mkdirs();
        Files.copy(picture.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        activity.receiveResult(capture.intent, Activity.RESULT_OK, null);
        app.idle();
    }

    /**
     * Signs in on the login page as a person does: phone, "get code", the code the server's SMS
     * stand-in issued, login.
     */
    public static void signIn(AppTest app, String phone) {
        View page = app.topFragment().getView();
        page.findViewById(R.id.yl_btn_open).performClick();
        app.idle();
        ((EditText) page.findViewById(R.id.yl_et_telphone)).setText(phone);
        page.findViewById(R.id.yl_tv_request_security_code).performClick();
        app.idle();
        String code = server.store().find("smsCodes", "telephone", phone).getString("code");
        ((EditText) page.findViewById(R.id.yl_et_security_code)).setText(code);
        page.findViewById(R.id.yl_btn_send_login).performClick();
        app.idle();
    }
}
