/*
 * Drives the login screen through its own fields and submit button against the stub server, which
 * is loaded with the sample data. Each test then checks which activity the screen started, or the
 * toast it showed, together with the requests the server recorded.
 */
package com.jaltero;

import android.content.Intent;
import android.widget.EditText;

import com.jaltero.modules.user.LoginNewActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest extends ErpTestSupport {

    /**
     * A fresh activity is set up fully before typing, and the login finishes asynchronously, so
     * callers have to poll with waitFor.
     */
    private LoginNewActivity typeAndSubmit(String user, String password) {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void sampleUserReachesMain() throws Exception {
        LoginNewActivity activity = typeAndSubmit("18800000001", "123456");
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent found on the successful poll. The
        // one-element array is what lets the lambda write it.
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The form body shows the fields the screen sends, including its fixed type=1.
        assertEquals("phone=18800000001&password=123456&type=1", server.last("POST /api/user-center/auth").body);
    }

    @Test
    public void userWithoutStaffReachesMain() throws Exception {
        // Replaces the user table with one account that has no staff entry, to check that login
        // still reaches the main screen.
        server.setUsers("[{\"phone\":\"18800000002\",\"password\":\"123456\",\"user\":{\"id\":\"u2\",\"clientType\":1,\"paid_type\":1}}]");
        LoginNewActivity activity = typeAndSubmit("18800000002", "123456");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginNewActivity activity = typeAndSubmit("18800000001", "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        // A null result proves no auth request was sent, so the check happened on the device side.
        assertNull(server.last("POST /api/user-center/auth"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        LoginNewActivity activity = typeAndSubmit("18800000001", "wrong");
        // Polls for this exact text rather than for any toast, since the message comes back from
        // the server.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(activity));
    }
}
