/*
 * Exercises the account tab of the main screen after a sample user logs in. It covers checking for
 * an update, downloading and offering the package, a package the server fails to send, logging
 * out, and hiding work-record items for a free account. Each test primes the server, opens
 * MainActivity through openMyTab and clicks a button. It then polls with waitFor until a dialog,
 * toast, started intent, request or cookie state appears, rather than asserting at once.
 */
package com.jaltero.modules.index;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.modules.user.LoginNewActivity;
import com.jaltero.ncbase.network.NCCookieManager;
import com.jaltero.newcore.R;
import com.minovia.ncversion.lib.utils.Downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexMyFragmentTest extends ErpTestSupport {
    /**
     * A format template: String.format puts the server's base URL in front of static/ERP_1.1.0.apk
     * so the package URL points back at the same test server; the first test expects this reply to
     * be offered as an update, with updateLog as the dialog message.
     */
    private static final String NEWER = "{\"code\":0,\"msg\":\"ok\",\"name\":\"ERP 1.1\",\"updateLog\":\"修复若干问题\","
            + "\"channelId\":\"android\",\"state\":1,\"appInfo\":{\"appName\":\"ERP\",\"versionName\":\"1.1.0\","
            + "\"versionCode\":2,\"packageName\":\"com.jaltero.newcore\",\"url\":\"%sstatic/ERP_1.1.0.apk\",\"createdDate\":\"\"}}";

    private MainActivity openMyTab() throws Exception {
        logInSampleUser();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the most recent dialog only if it is a support AlertDialog that is still showing,
     * else null, so waiting on latestAlert() != null also waits out a dialog that is not yet shown
     * or already dismissed.
     */
    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void checkUpdateOffersTheNewerVersionOnTheServer() throws Exception {
        server.setBody("GET /api/version/latest", String.format(NEWER, server.url()));
        server.setBody("GET /static/ERP_1.1.0.apk", "apk");
        // External storage is marked mounted before the tab opens; the install intent's data is
        // then expected to lie under ncversion/download with the package's file name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = openMyTab();
        main.findViewById(R.id.updateCheckBtn).performClick();
        waitFor(() -> latestAlert() != null);
        assertEquals("修复若干问题", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        assertEquals("channelId=android", server.last("GET /api/version/latest").query);

        // 更新 downloads the package, then offers it for installing
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the waitFor lambda keep the intent it found, since a lambda
        // cannot assign a local variable, so the polled value is used rather than fetched a second
        // time.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted(main)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("/ncversion/download/ERP_1.1.0.apk"));
    }

    @Test
    public void aPackageTheServerFailsToSendIsNotOfferedForInstalling() throws Exception {
        // Unlike the test above, no body is primed for the package path, which is the case the
        // test name calls a package the server fails to send.
        server.setBody("GET /api/version/latest", String.format(NEWER, server.url()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = openMyTab();
        main.findViewById(R.id.updateCheckBtn).performClick();
        waitFor(() -> latestAlert() != null);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reads Downloader's private static downloadResultCbList by reflection; the test waits
        // until it is empty and only then asserts that no activity was started, so the check is
        // not made before the download has had its outcome.
        java.lang.reflect.Field results = Downloader.class.getDeclaredField("downloadResultCbList");
        results.setAccessible(true);
        waitFor(() -> ((java.util.List<?>) results.get(null)).isEmpty());
        assertNull(nextStarted(main));
    }

    @Test
    public void checkUpdateSaysThisIsTheLatestForTheSameVersion() throws Exception {
        // With no version body primed, the check is expected to end in the toast 已是最新版本 instead of
        // a dialog.
        MainActivity main = openMyTab();
        main.findViewById(R.id.updateCheckBtn).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutEndsTheSessionAndGoesBackToLogin() throws Exception {
        MainActivity main = openMyTab();
        // Asserting the sample user's cookies exist first makes the later wait for an empty cookie
        // list meaningful.
        assertFalse(new NCCookieManager(main).getCookies().isEmpty());
        main.findViewById(R.id.logoutBtn).performClick();
        // The login screen is expected at once after the click, while the quit request is awaited
        // for up to 5000 ms and the cookie clearing is polled.
        assertEquals(LoginNewActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNotNull(server.await("GET /api/user-center/auth/quit", 5000));
        waitFor(() -> new NCCookieManager(main).getCookies().isEmpty());
    }

    @Test
    public void freeAccountSeesNoWorkRecords() throws Exception {
        // Replaces the server's user list before logging in; paid_type 0 is the case the test name
        // calls a free account, and the staffName given here is expected in nameTv.
        server.setUsers("[{\"phone\":\"18800000001\",\"password\":\"123456\",\"user\":{\"id\":\"u1\",\"paid_type\":0,"
                + "\"staffId\":1001,\"staffName\":\"张伟\",\"companyName\":\"示例\",\"channels\":[]}}]");
        MainActivity main = openMyTab();
        assertEquals(View.GONE, main.findViewById(R.id.itemProcessRecord).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.itemMyRate).getVisibility());
        assertEquals("张伟", ((TextView) main.findViewById(R.id.nameTv)).getText().toString());
    }
}
