/*
 * Checks MemberUtils against what SPUtils holds: user JSON that does not parse reads as a guest
 * with token 0, isLogin rests on the token's length rather than its presence, isVip needs a level
 * above 1, and cleanUserInfo resets both and writes is_login false.
 */
package com.garberia.lee.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.Shell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log-in and VIP checks that the mall, the trial and the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class MemberUtilsTest {

    @Test
    public void loggedInByTokenLengthVipAboveLevelOne() {
        // Corrupt stored data must not throw; every getter falls back to the guest values.
        SPUtils.getInstance().put("loginUserInfo", "not json");
        assertEquals("0", MemberUtils.getToken());
        assertFalse(MemberUtils.isLogin());
        assertFalse(MemberUtils.isVip());

        Shell.saveUser("tk123", 2);
        assertFalse("a token of 5 characters is no log-in", MemberUtils.isLogin());
        Shell.saveUser(Shell.USER_TOKEN, 1);
        assertTrue(MemberUtils.isLogin());
        assertFalse(MemberUtils.isVip());
        Shell.saveUser(Shell.VIP_TOKEN, 2);
        assertTrue(MemberUtils.isVip());
        assertEquals("20.00", MemberUtils.getBalance());

        MemberUtils.cleanUserInfo();
        assertFalse(MemberUtils.isLogin());
        assertFalse(MemberUtils.isVip());
        // The default is true, so this passes only if cleanUserInfo wrote false itself.
        assertFalse(SPUtils.getInstance().getBoolean("is_login", true));
    }
}
