/*
 * Registers a new account through RegistActivity against ServerRule. Each test opens the screen as
 * a guest, asks for an SMS code with the image code and a phone number new to this run, then fills
 * the form. The first test runs out the 60-second countdown and completes registration; the second
 * goes through the checks made before the request and the server's answer to a wrong code.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.utils.MemberUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/** Registration: image code, SMS code with its countdown, inviter and agreement, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private RegistActivity regist;
    /**
     * 139 followed by eight digits from 10000000 to 99999999 taken from the nanosecond clock, so
     * runs rarely repeat a number; for example nanoTime / 1000 % 90000000 = 5 gives 13910000005.
     */
    private final String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);

    @Before
    public void open() {
        Shell.useTestServer();
        MemberUtils.cleanUserInfo();
        regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        Shell.waitLoaded();
    }

    private void fill(int id, String text) {
        ((TextView) regist.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so validation toasts are already shown when read.
     */
    private void click(int id) {
        regist.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) regist.findViewById(id)).getText().toString();
    }

    /**
     * Not idled like click: the send is asynchronous, so this waits for the toast instead.
     */
    private void askSmsCode() {
        fill(R.id.et_phone, phone);
        fill(R.id.et_pic_code, "8341");
        regist.findViewById(R.id.tv_get_code).performClick();
        Shell.waitFor(() -> Shell.toast() != null);
        assertEquals("已发送短信到该手机号", Shell.toast());
    }

    @Test
    public void registersAndLogsIn() {
        askSmsCode();
        assertEquals("60秒后重新获取", text(R.id.tv_get_code));
        assertFalse(regist.findViewById(R.id.tv_get_code).isClickable());
        // 61 seconds of looper time run out the 60-second countdown, and the button is restored
        // and clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(R.id.tv_get_code));
        assertTrue(regist.findViewById(R.id.tv_get_code).isClickable());

        fill(R.id.et_pwd, "pw1234");
        fill(R.id.et_pwd_again, "pw1234");
        fill(R.id.et_code, "246810");
        // The inviter name saved with the user comes from this account.
        fill(R.id.et_inviter_phone, "13800000001");
        click(R.id.tv_regist);
        Shell.waitFor(regist::isFinishing);
        assertEquals("注册成功", Shell.toast());
        assertTrue(MemberUtils.isLogin());
        assertEquals("王老师", MemberUtils.getUserInfo().getData().getInviterName());
    }

    @Test
    public void inviterAgreementAndCodesAreChecked() {
        askSmsCode();
        fill(R.id.et_pwd, "pw1234");
        fill(R.id.et_pwd_again, "pw1234");
        fill(R.id.et_code, "246810");
        click(R.id.tv_regist);
        // An empty inviter phone is the first thing rejected.
        assertEquals("邀请人手机号不能为空", Shell.toast());

        fill(R.id.et_inviter_phone, "13800000001");
        // iv_check toggles the agreement, which starts ticked: this click unticks it and the next
        // one ticks it again.
        click(R.id.iv_check);
        click(R.id.tv_regist);
        assertEquals("请勾选同意《会员注册服务协议》", Shell.toast());

        click(R.id.iv_check);
        fill(R.id.et_code, "000000");
        click(R.id.tv_regist);
        // The form passes the local checks, so the server answers; a wrong SMS code leaves the
        // user a guest.
        Shell.waitFor(() -> "短信验证码错误".equals(Shell.toast()));
        assertFalse(regist.isFinishing());
        assertFalse(MemberUtils.isLogin());
    }
}
