/*
 * Checks two session rules through real calls on the shared API client. The first test calls
 * getStaffInfo without logging in and collects the AuthEvent posted on the default EventBus and
 * the login activity that was started. It then logs in and shows that a 500 error posts no event.
 * The second test uses NCCookieManager directly: it saves cookies from a login URL and from
 * another URL, clears the in-memory cache as a fresh process would, and checks which cookie a new
 * manager loads for each URL.
 */
package com.jaltero.ncbase;

import android.content.Intent;

import com.jaltero.ErpTestSupport;
import com.jaltero.modules.user.LoginNewActivity;
import com.jaltero.ncbase.auth.AuthEvent;
import com.jaltero.ncbase.network.NCCookieManager;
import com.jaltero.ncbase.network.NCResult;
import com.jaltero.ncbase.service.NCPublicApis;
import com.jaltero.ncbase.service.model.StaffModel;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The session rules of the network layer every newer screen calls through: the stored cookie and
 * the interceptor that turns a 402 into an AuthEvent, which sends the user back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRetrofitTest extends ErpTestSupport {

    public static class AuthEvents {
        final List<AuthEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AuthEvent event) {
            events.add(event);
        }
    }

    private NCResult<StaffModel> staff() throws Exception {
        List<NCResult<StaffModel>> got = new ArrayList<>();
        // The error handler is empty, so only results delivered through onNext are collected.
        NCPublicApis.INSTANCE.getStaffInfo(1001).subscribe(got::add, e -> { });
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void notLoggedInPostsAuthEventAndOpensLogin() throws Exception {
        // Registered before the call and removed in finally, so a failed assertion does not leave
        // the subscriber on the shared default bus for later tests.
        AuthEvents auth = new AuthEvents();
        EventBus.getDefault().register(auth);
        try {
            // Without a login the call still delivers a result, marked as unsuccessful.
            assertTrue(!staff().getSuccess());
            assertEquals(1, auth.events.size());
            assertEquals(402, auth.events.get(0).getCode());
            assertEquals("未登录或登录已过期，请重新登录", auth.events.get(0).getMsg());
            // The event carries the request path without the host.
            assertEquals("/api/user-center/staff/1001", auth.events.get(0).getUrl());
            // The login screen is read from the application's shadow, where the started intent is
            // recorded.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());

            // Other failures are not about the session.
            auth.events.clear();
            logInSampleUser();
            // After login, a 500 answer with an error body.
            server.setResponse("GET /api/user-center/staff/*", 500, "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"x\"}");
            staff();
            // That 500 failure posts no AuthEvent.
            assertTrue(auth.events.isEmpty());
        } finally {
            EventBus.getDefault().unregister(auth);
        }
    }

    @Test
    public void sessionCookieOfTheLoginIsStoredAndSentAfterARestart() {
        NCCookieManager jar = new NCCookieManager(RuntimeEnvironment.getApplication());
        HttpUrl login = HttpUrl.get(server.url() + "api/user-center/auth?from=android");
        HttpUrl menu = HttpUrl.get(server.url() + "api/mobile-center/menu");
        // Cookie.parse ties the cookie to the login URL's host, and Path=/ makes it match every
        // path on that host.
        jar.saveFromResponse(login, Collections.singletonList(Cookie.parse(login, "SESSION=abc; Path=/; HttpOnly")));
        // Only the login sets the session.
        jar.saveFromResponse(menu, Collections.singletonList(Cookie.parse(menu, "SESSION=other; Path=/")));

        // A new process has only what the login stored.
        NCCookieManager.Companion.setCachedCookies(null);
        // After the cache is cleared, a new manager must read from storage. It finds only the
        // login's SESSION=abc, so the cookie from the menu response was never stored.
        List<Cookie> sent = new NCCookieManager(RuntimeEnvironment.getApplication()).loadForRequest(menu);
        assertEquals(1, sent.size());
        assertEquals("SESSION", sent.get(0).name());
        assertEquals("abc", sent.get(0).value());
        assertTrue(sent.get(0).matches(menu));
        // A new login goes without the old session.
        assertTrue(jar.loadForRequest(login).isEmpty());
    }
}
