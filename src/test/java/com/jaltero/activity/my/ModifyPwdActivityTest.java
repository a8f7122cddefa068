/*
 * Tests the change-password form. fill builds a fresh screen, types the three passwords and
 * submits. A wrong old password gets the server's error as a toast and the screen stays open,
 * while the right one closes it. Differing new passwords are refused on the device with no request
 * sent.
 */
package com.jaltero.activity.my;

import android.widget.EditText;

import com.jaltero.ErpTestSupport;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest extends ErpTestSupport {

    /**
     * Each call builds a new screen, so two attempts in one test share no field state.
     */
    private ModifyPwdActivity fill(String oldPwd, String newPwd, String confirmPwd) {
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.oldPwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.newPwd)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.confirmPwd)).setText(confirmPwd);
        activity.findViewById(R.id.submitBtn).performClick();
        return activity;
    }

    @Test
    public void serverRefusesAWrongOldPasswordAndTakesTheRightOne() throws Exception {
        // The server only accepts the user's current password.
        server.setBody("PUT /api/user-center/auth/password?password=123456", "{\"ret\":true}");
        // Registered next to the key with the query, this bare-path body is the refusal answered
        // for any other old password.
        server.setBody("PUT /api/user-center/auth/password",
                "{\"ret\":false,\"errorCode\":1001,\"errorMsg\":\"原密码错误\"}");
        logInSampleUser();

        ModifyPwdActivity wrong = fill("000000", "654321", "654321");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        ModifyPwdActivity right = fill("123456", "654321", "654321");
        waitFor(right::isFinishing);
        // Both the old and the new password travel in the PUT's query string.
        assertEquals("password=123456&new_password=654321",
                server.last("PUT /api/user-center/auth/password?password=123456").query);
    }

    @Test
    public void differentNewPasswordsSendNothing() throws Exception {
        ModifyPwdActivity activity = fill("123456", "654321", "654322");
        // Checked right after the click: the mismatch is caught before any request is made.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("PUT /api/user-center/auth/password"));
        assertTrue(!activity.isFinishing());
    }
}
