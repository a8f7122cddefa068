/*
 * Checks the three ways the splash can leave: without a session it opens login, with a live
 * session it checks the staff record and opens main, and with a stored session the server rejects
 * it opens login. ErpTestSupport clears the session first, so the first test starts with no
 * session at all.
 */
package com.jaltero;

import android.content.Intent;

import com.jaltero.modules.user.LoginNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WelcomeNewActivityTest extends ErpTestSupport {

    @Test
    public void withoutSessionOpensLogin() throws Exception {
        WelcomeNewActivity activity = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(LoginNewActivity.class.getName(), next[0].getComponent().getClassName());
        // The wildcard matches a staff request for any id, so this checks that no staff request
        // was made at all.
        assertNull(server.last("GET /api/user-center/staff/*"));
    }

    @Test
    public void withSessionChecksStaffAndOpensMain() throws Exception {
        // Logging in leaves the session in memory, so the splash goes on to ask for the sample
        // user's staff record.
        logInSampleUser();
        WelcomeNewActivity activity = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // 1001 is the staff id the sample data gives this user.
        assertNotNull(server.last("GET /api/user-center/staff/1001"));
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        // Writes a SESSION cookie straight into storage, with a value the test expects the server
        // to refuse.
        RuntimeEnvironment.getApplication().getSharedPreferences("newcore_cookie", 0).edit()
                .putString("SESSION", "expired").commit();
        // A new process: the session is read back from what was stored.
        com.jaltero.ncbase.network.NCCookieManager.Companion.setCachedCookies(null);
        WelcomeNewActivity activity = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        // The refused session sends the user back to login.
        assertEquals(LoginNewActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
