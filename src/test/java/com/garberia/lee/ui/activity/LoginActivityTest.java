/*
 * Drives the log-in screen end to end under Robolectric. Each test saves a user, builds
 * LoginActivity, fills the account and password fields, and clicks the log-in button through type.
 * The successful case waits for the activity to finish, then reads the saved member state and the
 * latest toast. The failing cases check that the screen stays open, that nobody is logged in, and
 * that a blank password shows no toast at all.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.utils.MemberUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Log-in with an account of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private LoginActivity login;

    @Before
    public void open() {
        // The server choice and a saved user must be set before the activity is built, because the
        // first check in a test looks at what opening the screen did to that user.
        Shell.useTestServer();
        Shell.saveUser(Shell.USER_TOKEN, 1);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields before the click, so the button's handler sees the final account and
     * password together.
     */
    private void type(String account, String password) {
        ((TextView) login.findViewById(R.id.cet_account)).setText(account);
        ((TextView) login.findViewById(R.id.cet_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void rightPasswordSavesTheUserAndCloses() {
        assertFalse("opening log-in logs the old user out", MemberUtils.isLogin());
        type("13800000002", "abc052");
        Shell.waitFor(login::isFinishing);
        assertTrue(MemberUtils.getToken().startsWith("tk"));
        assertEquals("小明", MemberUtils.getUserInfo().getData().getNickName());
        assertFalse(MemberUtils.isVip());
        assertEquals("登录成功", Shell.toast());
    }

    @Test
    public void wrongPasswordAndEmptyField() {
        type("13800000002", "abc124");
        Shell.waitFor(() -> Shell.toast() != null);
        assertEquals("账号或密码错误", Shell.toast());
        assertFalse(login.isFinishing());
        assertFalse(MemberUtils.isLogin());

        // Clears the toast left by the wrong-password try, so the null check below sees only what
        // the second click produced.
        ShadowToast.reset();
        // A password of a single space counts as empty, so the button is not selected.
        type("13800000002", " ");
        assertFalse("the button stays grey", login.findViewById(R.id.tv_login).isSelected());
        // The condition holds from the start, so this call only gives waitFor its own pass before
        // the toast is checked.
        Shell.waitFor(() -> true);
        assertNull(Shell.toast());
        assertFalse(login.isFinishing());
    }
}
