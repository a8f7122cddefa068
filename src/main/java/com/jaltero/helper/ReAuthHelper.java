package com.jaltero.helper;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the sign-ins made again after a session ran out; a successful login starts the count
 * over. Screens waiting for a new sign-in listen on the auth bus of AuthHelper.
 */
public class ReAuthHelper {
    private static final ReAuthHelper sInstance = new ReAuthHelper();

    public int reAuthTimes = 0;

    public static ReAuthHelper getInstance() {
        return sInstance;
    }

    public static EventBus getReAuthEvent() {
        if (AuthHelperKt.getAuthEvent() == null) {
            AuthHelperKt.setAuthEvent(EventBus.builder().build());
        }
        return AuthHelperKt.getAuthEvent();
    }
}
