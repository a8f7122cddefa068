package com.jaltero.modules.procurement;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The procurement jobs start on the main screen's 采购 and 待收货 tiles or on the screens those open.
 * Bodies for the stand-in come from src/test/resources/data/procurement.
 */
public abstract class ProcurementTestSupport extends ErpTestSupport {

    /** As on a fresh install, no currency list is kept in memory yet. */
    @org.junit.Before
    public void forgetCurrencies() throws Exception {
        java.lang.reflect.Field currencies = com.jaltero.helper.CurrencyHelper.class.getDeclaredField("currencyMap");
        currencies.setAccessible(true);
        ((java.util.Map<?, ?>) currencies.get(null)).clear();
    }

    protected static String data(String name) {
        InputStream in = ProcurementTestSupport.class.getResourceAsStream("/data/procurement/" + name);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    /** Logs in, opens the main screen and taps the business tile with this name; the intent it started. */
    protected static Intent tapTile(String name) throws Exception {
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main.findViewById(R.id.menuContainer), name) != null);
        View view = find(main.findViewById(R.id.menuContainer), name);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        return nextStarted(main);
    }

    private static View find(View view, String name) {
        if (view.getId() == R.id.itemText && ((TextView) view).getText().toString().equals(name)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the screen with the intent the program built; toolbar screens get their theme. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Starts the screen while the stand-in holds its answers, so that they come after the first
     * frame as on a device (the pages of a ViewPager are made on its first layout).
     */
    protected <T extends Activity> T startLaidOut(Class<T> screen, Intent intent) {
        synchronized (server) {
            T activity = start(screen, intent);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return activity;
        }
    }

    /** The program's detail screen of order 501 with this detail, its records and its payments. */
    protected ProcurementDetailActivity openDetail(String detail) throws Exception {
        server.setBody("GET /api/procurement/procurementOrderDetail", detail);
        server.setBody("GET /api/receive/receiveRecord/v1", data("records.json"));
        server.setBody("GET /api/payments", data("payments.json"));
        logInSampleUser();
        ProcurementDetailActivity activity = startLaidOut(ProcurementDetailActivity.class,
                ProcurementDetailActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L, "PO-001", false));
        waitFor(() -> "华南五金".equals(text(activity.findViewById(R.id.viewpager), R.id.customer_name)));
        return activity;
    }

    /** The detail's toolbar item once the menu is made and shown. */
    protected static MenuItem menuItem(Activity activity, int id) throws Exception {
        View bar = activity.findViewById(R.id.toolbar);
        Menu menu = ((Toolbar) (bar != null ? bar : activity.findViewById(R.id.base_toolbar))).getMenu();
        waitFor(() -> menu.findItem(id) != null && menu.findItem(id).isVisible());
        return menu.findItem(id);
    }

    protected static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
