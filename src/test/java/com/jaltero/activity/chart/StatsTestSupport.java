package com.jaltero.activity.chart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The statistic jobs start on the main screen: its dashboard strip (GET /api/stats) or its
 * 数据看板 tile. Bodies for the stand-in come from src/test/resources/data/stats.
 */
public abstract class StatsTestSupport extends ErpTestSupport {

    protected String data(String name) {
        InputStream in = getClass().getResourceAsStream("/data/stats/" + name);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    /** Logs in and opens the main screen once its tiles and dashboard strip are shown. */
    protected MainActivity openMain() throws Exception {
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.gridLayout)).getChildCount() > 0
                && ((ViewGroup) main.findViewById(R.id.menuContainer)).getChildCount() > 0);
        return main;
    }

    /** Taps the dashboard entry or menu tile shown with this name; the intent it started. */
    protected static Intent tap(MainActivity main, int container, String name) {
        View view = find(main.findViewById(container), name);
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
    protected static <T extends Activity> T start(Class<T> screen, Intent intent, boolean ownToolbar) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        if (ownToolbar) controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    /** The texts of the shown views with this id, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
