/*
 * Serves a small PDF body and opens FileViewActivity for it, passing a name, a per-run key, the
 * server URL and a size label. The action button reads 下载文件, and after the first click it changes
 * to 查看文件 once the download finishes. A second click starts an ACTION_VIEW intent whose content
 * URI comes from the app's CacheFileProvider, typed application/pdf.
 */
package com.minovia.nccomponents.uploader;

import android.content.Intent;
import android.widget.Button;

import com.jaltero.ErpTestSupport;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest extends ErpTestSupport {

    /** An attachment is downloaded once, then opened through the app's file provider. */
    @Test
    public void downloadsTheAttachmentThenOpensItThroughTheFileProvider() throws Exception {
        logInSampleUser();
        server.setBody("GET /static/drawing.pdf", "%PDF-1.4");
        Intent intent = FileViewActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "drawing.pdf",
                "k" + System.nanoTime(), server.url() + "static/drawing.pdf", "8B");
        ActivityController<FileViewActivity> controller = Robolectric.buildActivity(FileViewActivity.class, intent);
        FileViewActivity activity = controller.setup().get();
        Button action = activity.findViewById(R.id.btnAction);
        assertEquals("下载文件", action.getText().toString());

        action.performClick();
        // The label changes only after the asynchronous download completes, so the test polls for
        // it before the second click.
        waitFor(() -> "查看文件".equals(action.getText().toString()));
        action.performClick();

        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.jaltero.newcore.CacheFileProvider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
    }
}
