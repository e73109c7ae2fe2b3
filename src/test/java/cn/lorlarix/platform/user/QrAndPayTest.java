package cn.lorlarix.platform.user;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorlarix.platform.AppRun;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedHomeStudyFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupHomeFragment;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;
import cn.lorlarix.sdk.util.FileUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My QR card, scanning cards, and the Alipay payout account behind an SMS check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrAndPayTest extends UserAppTest {

    @Test
    public void myQrCardShowsWhoIAmAndIsSaved() {
        // a phone with its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openPage("person/edit", null);
        topFragment().getView().findViewById(R.id.yl_layout_qr).performClick();
        idle();
        List<String> shown = texts();
        assertTrue(shown.contains("老王"));
        assertTrue(shown.contains("扫一扫上面的二维码，加我为好友"));

        clickText("保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On a phone of a common density (xxhdpi): there the cards show their code larger than the 300
     * pixels of its picture; at mdpi they shrink it to 200, which blurs some codes past reading.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void scanningACardOpensThePersonOrTheGroup() throws Exception {
        JSONObject group = new JSONObject();
        group.put("groupName", "湖滨亲子群");
        group.put("createrId", neighbour.getString("userId"));
        group.put("commId", "1001");
        group.put("commName", "湖滨公寓");
        server.store().insert("groups", "groupId", group);

        scan(card("person/qr", "userId", neighbour.getString("userId"), 1, R.id.yl_iv_qr));
        webViewLoadsTheAddress();
        assertTrue(topFragment() instanceof YlUserProfileFragment);
        assertTrue(texts().contains("小李"));

        back();
        scan(card("qrcode", "groupId", group.getString("groupId"), 2, R.id.yl_iv_group_qr));
        webViewLoadsTheAddress();
        assertTrue(topFragment() instanceof YlGroupHomeFragment);
        idleUntil(() -> texts().contains("湖滨亲子群"));
        assertTrue(texts().contains("湖滨亲子群"));
    }

    @Test
    public void aPictureWithoutACodeIsRefused() throws Exception {
        File wall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
        Files.write(wall.toPath(), server.store().file("image/seed/sample.png"));

        scan(wall);

        assertEquals("图片里没有二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(homeShown());
    }

    /**
     * The card the page draws for a person (type 1) or a group (type 2), as its 保存 keeps it once
     * the code shows.
     */
    private File card(String page, String idName, String id, int type, int codeView) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bundle args = new Bundle();
        args.putString(idName, id);
        args.putInt("type", type);
        openPage(page, args);
        idleUntil(() -> ((ImageView) find(codeView)).getDrawable() instanceof BitmapDrawable);
        clickText("保存");
        File saved = Collections.max(Arrays.asList(new File(FileUtil.getQRPath()).listFiles()),
                Comparator.comparingLong(File::lastModified));
        back();
        return saved;
    }

    /**
     * 扫一扫 on the home page (the first-run guide over it closed), the camera taking the picture.
     */
    private void scan(File picture) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (topFragment() instanceof YlFeedHomeStudyFragment) {
            topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
            idle();
        }
        topFragment().getView().findViewById(R.id.yl_iv_scan).performClick();
        idle();
        AppRun.cameraTakes(this, picture);
    }

    /**
     * The web engine's part, which Robolectric's web view does not play: the web view page loads
     * its address, and the address the server sends it on to goes to the page's client.
     */
    private void webViewLoadsTheAddress() throws Exception {
        HttpURLConnection address = (HttpURLConnection) new URL(topFragment().getArguments().getString("url")).openConnection();
        address.setInstanceFollowRedirects(false);
        WebView web = (WebView) topFragment().getView().findViewById(R.id.yl_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, address.getHeaderField("Location"));
        idle();
    }

    @Test
    public void anAccountIsBoundAndUnboundWithTheTextedCode() throws InterruptedException {
        openPage("person/pay/bind", null);
        ((EditText) topFragment().getView().findViewById(R.id.bind_account)).setText("wang@example.com");
        ((EditText) topFragment().getView().findViewById(R.id.bind_name)).setText("王大山");
        clickText("绑定支付宝账号");
        enterTextedCode();

        JSONObject account = server.store().find("payAccounts", "uid", me.getString("userId"));
        assertEquals("wang@example.com", account.getString("account"));
        assertEquals("王大山", account.getString("userName"));

        // the page takes the next press only 500 ms after the last one, on the wall clock
        Thread.sleep(500);
        clickText("解除绑定");
        clickDialog("确定");
        enterTextedCode();
        assertNull(server.store().find("payAccounts", "uid", me.getString("userId")));
        assertTrue(pageTexts().contains("绑定支付宝账号"));
    }

    @Test
    public void closingTheCodeDialogOfAnUnbindLetsTheButtonBePressedAgain() throws InterruptedException {
        openPage("person/pay/bind", null);
        ((EditText) topFragment().getView().findViewById(R.id.bind_account)).setText("wang@example.com");
        ((EditText) topFragment().getView().findViewById(R.id.bind_name)).setText("王大山");
        clickText("绑定支付宝账号");
        enterTextedCode();

        Thread.sleep(500);
        clickText("解除绑定");
        clickDialog("确定");
        clickDialog("取消");

        assertTrue(topFragment().getView().findViewById(R.id.btn_bind).isClickable());
    }

    /** Types the code the server texted to my phone into the code dialog and confirms. */
    private void enterTextedCode() {
        String code = server.store().find("payCodes", "telephone", "13800000001").getString("code");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sms_code)).setText(code);
        clickDialog("确定");
    }

    @Test
    public void aWrongCodeBindsNothing() {
        openPage("person/pay/bind", null);
        ((EditText) topFragment().getView().findViewById(R.id.bind_account)).setText("wang@example.com");
        ((EditText) topFragment().getView().findViewById(R.id.bind_name)).setText("王大山");
        clickText("绑定支付宝账号");

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sms_code)).setText("000000x");
        clickDialog("确定");

        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("payAccounts", "uid", me.getString("userId")));
    }
}
