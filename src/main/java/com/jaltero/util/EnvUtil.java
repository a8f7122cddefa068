/*
 * Reads and writes the environment name in the app's private preferences file under the key ENV,
 * going through the app instance each time. isDemo compares the stored value with the default, so
 * an environment that was never set counts as demo.
 */
package com.jaltero.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltero.NewCoreApp;

public class EnvUtil {

    // defaults to "experience" when no environment has been stored
    public static String getEnv() {
        return NewCoreApp.getInstance().getSharedPreferences("com.jaltero.core.key", Context.MODE_PRIVATE).getString("ENV", "experience");
    }

    public static void setEnv(String env) {
        SharedPreferences.Editor editor = NewCoreApp.getInstance().getSharedPreferences("com.jaltero.core.key", Context.MODE_PRIVATE).edit();
        // Passing null removes the key, so getEnv falls back to the default and isDemo becomes
        // true.
        editor.putString("ENV", env);
        editor.commit();
    }

    public static boolean isDemo() {
        return getEnv().equals("experience");
    }

}
