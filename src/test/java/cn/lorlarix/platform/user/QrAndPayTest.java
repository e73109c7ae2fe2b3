package cn.lorlarix.platform.user;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import cn.lorlarix.platform.R;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My QR card, and the Alipay payout account behind an SMS check.
 */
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
