/*
 * Helpers shared by the production tests. data reads a fixture from the test classpath as UTF-8
 * text. texts and withText walk a view tree depth-first, skipping any view that is not VISIBLE
 * along with its children. latestAlert and alertMessage read the dialog Robolectric recorded last.
 * Tests poll texts or withText until a screen has rendered, then click the view found or one of
 * its parents.
 */
package com.jaltero.modules.productiontask;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Production-order test data from src/test/resources/data/production, and reading what a screen
 * shows.
 */
abstract class ProductionTestSupport extends ErpTestSupport {

    String data(String name) throws IOException {
        // getResourceAsStream returns null for an unknown name, so a misspelled fixture fails here
        // with a NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/data/production/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream; a blocking read into a
            // non-empty buffer does not return 0.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two buffers still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, so texts in a collapsed section are never
        // listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so blank labels do not shift the positions tests compare.
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first visible text view under the view showing exactly the text, or null. */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so a styled or Spannable text still matches its plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a still-showing AlertDialog counts. A dismissed one or another kind of dialog gives
        // null, which lets tests wait for the next alert.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String alertMessage() {
        AlertDialog dialog = latestAlert();
        // Reads the standard message view, or gives null when no alert is showing.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
