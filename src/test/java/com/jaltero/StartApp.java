/*
 * Walks the app's real start path with each screen built from the intent the previous one started:
 * splash, then login, then the main screen. Each step's result is printed to standard output
 * instead of being asserted. Like the tests, it relies on ErpTestSupport for a clean session and
 * the sample data.
 */
package com.jaltero;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltero.modules.user.LoginNewActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as README runs it (not part of the test suite): the ERP stand-in with the
 * sample data, then the app from its launcher: splash, login as the sample user, main screen, whose
 * content is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ErpTestSupport {

    @Test
    public void start() throws Exception {
        // Echoes the server's traffic to standard output along with the screen lines.
        server.echoTo(System.out);
        WelcomeNewActivity welcome = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Waits until the splash decides on its own where to go.
        waitFor(() -> (next[0] = nextStarted(welcome)) != null);
        System.out.println("splash -> " + next[0].getComponent().getShortClassName());

        // Builds the login screen from the intent the splash started, so it gets the same extras
        // that a real launch would give it.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, next[0]).setup().get();
        System.out.println("login screen, " + ((TextView) login.findViewById(R.id.version)).getText());
        ((EditText) login.findViewById(R.id.username)).setText("18800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> (next[0] = nextStarted(login)) != null);
        System.out.println("login -> " + next[0].getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The main screen is printed only once the dashboard shows at least one "= " line and both
        // loading requests have been seen.
        waitFor(() -> server.last("GET /api/stats") != null && server.last("GET /api/mobile-center/task") != null
                && MainActivityTest.screenText(main).stream().anyMatch(s -> s.startsWith("= ")));
        System.out.println("main screen (" + main.getTitle() + "):");
        for (String line : MainActivityTest.screenText(main)) System.out.println("  " + line);
        TextView badge = main.findViewById(R.id.unreadBadge);
        // The badge is not waited for, so this prints whatever the badge holds at this moment.
        System.out.println("  unread messages: " + badge.getText());
    }
}
