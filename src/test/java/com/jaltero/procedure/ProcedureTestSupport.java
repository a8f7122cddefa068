/*
 * Helpers for procedure tests: read() loads reply bodies from /data/procedure/, text() reads a
 * TextView by id, and tile() finds a main-screen tile by its label. tile() scans only one level of
 * grids under the menu container, so a tile nested deeper would not be found.
 */
package com.jaltero.procedure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Procedure part tests: bodies for the stand-in come from src/test/resources/data/procedure.
 */
public abstract class ProcedureTestSupport extends ErpTestSupport {

    protected String read(String name) {
        // The absolute path resolves the same way from any subclass that getClass() returns.
        InputStream in = getClass().getResourceAsStream("/data/procedure/" + name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen's menu tile shown with this name, or null. */
    protected static View tile(MainActivity main, String name) {
        ViewGroup container = main.findViewById(R.id.menuContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children that are not groups hold no tiles to scan, so they are skipped.
            if (!(container.getChildAt(i) instanceof ViewGroup)) continue;
            ViewGroup grid = (ViewGroup) container.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View tile = grid.getChildAt(j);
                // text() casts and reads itemText, so each grid child must contain that TextView
                // or the scan throws.
                if (name.equals(text(tile, R.id.itemText))) return tile;
            }
        }
        return null;
    }
}
