/*
 * Loads a task detail whose guidance text has been patched into the fixture, then waits for the
 * guide entry to become visible and clicks it. It checks that the started intent targets the
 * guidance screen. That same intent then builds the guidance activity, so its extras reach it
 * unchanged, and the test checks the text it shows.
 */
package com.jaltero.procedure.module;

import android.content.Intent;
import android.view.View;

import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A task with work guidance shows the 作业指导 entry in its detail, which opens the
 * guidance text.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskGuidanceTest extends ProcedureTestSupport {

    @Test
    public void detailOpensTheTasksGuidance() throws Exception {
        logInSampleUser();
        // String.replace only matches the exact text, spacing included; if the fixture differs,
        // the body is left unchanged. The patch also adds an empty image list.
        server.setBody("GET /api/m/wip/procedureTasks/*", read("task-detail.json")
                .replace("\"guidanceComments\": \"\"", "\"guidanceComments\": \"先去毛刺再装配\", \"guidanceImages\": []"));
        ProcessDetailsActivity detail = Robolectric.buildActivity(ProcessDetailsActivity.class,
                ProcessDetailsActivity.Companion.newIntentN(RuntimeEnvironment.getApplication(), 501L, 90L, "P-200", false)).setup().get();
        View guide = detail.findViewById(R.id.rlGuide);
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        guide.performClick();
        Intent intent = nextStarted(detail);
        assertEquals(TaskDetailGuidanceActivity.class.getName(), intent.getComponent().getClassName());

        TaskDetailGuidanceActivity guidance = Robolectric.buildActivity(TaskDetailGuidanceActivity.class, intent).setup().get();
        assertEquals("先去毛刺再装配", text(guidance.findViewById(android.R.id.content), R.id.tvGuidance));
        // With no guidance images, the drawing tip and the loading page both end up hidden.
        assertEquals(View.GONE, guidance.findViewById(R.id.tvTipDrawing).getVisibility());
        assertEquals(View.GONE, guidance.findViewById(R.id.loadingPage).getVisibility());
    }
}
