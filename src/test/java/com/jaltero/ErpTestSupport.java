package com.jaltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.ncbase.auth.CookieHelperKt;
import com.jaltero.ncbase.auth.User;
import com.jaltero.ncbase.network.NCCookieManager;
import com.jaltero.ncbase.network.NetworkRetrofitKt;
import com.minovia.ncversion.lib.api.ApiManagerKt;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the ERP stand-in with the sample data on a free port and points the app at it, and clears
 * the session the app keeps in memory, so that every test starts from a fresh install.
 */
public abstract class ErpTestSupport {
    /** One stand-in per test JVM: the app's API services, once made, keep the address they got. */
    private static ErpStubServer sharedServer;
    protected ErpStubServer server;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        // Any free port, so that runs side by side don't meet; the app's endpoints (BASE_URL and
        // the version server of the manifest) are pointed at it as the debug server picker would.
        if (sharedServer == null) sharedServer = new ErpStubServer().start(0);
        server = sharedServer.reset().load(new File(System.getProperty("erp.data", "../stubs/data/sample")));
        NetworkRetrofitKt.initRetrofit(context, server.url());
        ApiManagerKt.setEndPoint(server.url());
        ApiManagerKt.setApiInstance(null);
        // As a user who granted what the screens ask for on first start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        CookieHelperKt.clearCookie(context);
        new NCCookieManager(context).clearCookies();
        // An empty session rather than none to restore: a request of the last test still under way
        // then has nothing to read back over this test's login.
        NCCookieManager.Companion.setCachedCookies(new java.util.ArrayList<>());
        Field user = User.class.getDeclaredField("mUserEntity");
        user.setAccessible(true);
        user.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        // Work posted during the test (ButterKnife's click reset, layout frames) runs before the next test.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Requests still under way (a list reloaded after the test's last action) end first: one that
        // read the session cookies before the next test's login would put back the cleared ones.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) NetworkRetrofitKt.networkRetrofit().callFactory()).dispatcher();
        for (long end = System.currentTimeMillis() + 5_000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The next test's application sets these up again in onCreate, in the same class loader.
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Logs the sample user in through the app's own User.login, as the login screen does. */
    protected static void logInSampleUser() throws Exception {
        final boolean[] done = new boolean[1];
        User.Companion.login(RuntimeEnvironment.getApplication(), "18800000001", "123456", (success, msg) -> {
            done[0] = success;
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> done[0]);
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
