/*
 * Keeps login-related values in a private SharedPreferences file: an installation id, a cookie, a
 * qrcode string, a username, a password and the fields of an AuthUser. Every write goes through an
 * Editor and apply(), so the value is readable at once while the disk write happens in the
 * background. Single getters return null when their key is absent. getAuthUser and setAuthUser
 * read and write the same key names, so a key renamed in one must be renamed in the other.
 */
package com.jaltero.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltero.bean.AuthUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AuthPreference {
    /**
     * The file name; changing it leaves all previously stored values unreachable.
     */
    private static String AUTH_PREF = "NewCoreAuth";

    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(AUTH_PREF, Context.MODE_PRIVATE);
    }

    public static String getInstallationId(Context context) {
        return getPreference(context).getString("installationId", null);
    }

    public static void setInstallationId(Context context, String installationId) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("installationId", installationId);
        // apply() does not report failure; later reads in this process still see the new value
        // right away.
        editor.apply();
    }

    public static String getCookie(Context context) {
        return getPreference(context).getString("cookie", null);
    }

    public static void setCookie(Context context, String cookie) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("cookie", cookie);
        editor.apply();
    }

    /**
     * Removing the key makes getCookie return null again.
     */
    public static void clearCookie(Context context) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("cookie");
        editor.apply();
    }

    public static String getQrcode(Context context) {
        return getPreference(context).getString("qrcode", null);
    }

    public static void setQrcode(Context context, String qrcode) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("qrcode", qrcode);
        editor.apply();
    }

    public static void clearQrcode(Context context) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("qrcode");
        editor.apply();
    }

    public static String getUsername(Context context) {
        return getPreference(context).getString("username", null);
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("username", username);
        editor.apply();
    }

    public static void clearUsername(Context context) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("username");
        editor.apply();
    }

    public static String getPassword(Context context) {
        return getPreference(context).getString("password", null);
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("password", password);
        editor.apply();
    }

    public static void clearPassword(Context context) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("password");
        editor.apply();
    }

    /**
     * Always returns a new AuthUser and never null. On a fresh file the strings are null,
     * clientType is 0, active is 1, staffId is 0, paidType is 1 and industry is 0.
     */
    public static AuthUser getAuthUser(Context context) {
        SharedPreferences pref = getPreference(context);
        String id = pref.getString("id", null);
        String tenantId = pref.getString("tenantID", null);
        int clientType = pref.getInt("clientType", 0);
        int active = pref.getInt("active", 1);
        String alias = pref.getString("alias", null);
        String token = pref.getString("TOKEN", null);
        String staffName = pref.getString("staffName", null);
        long staffId = pref.getLong("staffId", 0);
        String companyName = pref.getString("companyName", null);
        pref.getString("customer", null);
        // Channels are stored as a set. For example, saving ["a","b","a"] reads back as two
        // entries, and their order is not kept.
        Set<String> channelSet = pref.getStringSet("channel", null);
        int paidType = pref.getInt("paidType", 1);
        int industry = pref.getInt("industry", 0);

        List<String> channelList = new ArrayList<>();
        // A missing set becomes an empty list, so callers never get null channels.
        if (channelSet != null) channelList.addAll(channelSet);

        AuthUser user = new AuthUser();
        user.setId(id);
        user.setTenantID(tenantId);
        user.setClientType(clientType);
        user.setActive(active);
        user.setAlias(alias);
        user.setToken(token);
        user.setStaffName(staffName);
        user.setStaffId(staffId);
        user.setCompanyName(companyName);
        user.setPaid_type(paidType);
        user.setChannels(channelList);
        user.setIndustry(industry);

        return user;
    }

    /**
     * user and user.getChannels() must be non-null; addAll on a null collection throws
     * NullPointerException before anything is written.
     */
    public static void setAuthUser(Context context, AuthUser user) {
        SharedPreferences pref = getPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("id", user.getId());
        editor.putString("tenantID", user.getTenantID());
        editor.putInt("clientType", user.getClientType());
        editor.putInt("active", user.getActive());
        editor.putString("alias", user.getAlias());
        // The key is upper-case "TOKEN" in both this method and getAuthUser; the two must match
        // exactly.
        editor.putString("TOKEN", user.getToken());
        editor.putString("staffName", user.getStaffName());
        editor.putLong("staffId", user.getStaffId());
        editor.putString("companyName", user.getCompanyName());
        editor.putInt("paidType", user.getPaid_type());
        editor.putInt("industry", user.getIndustry());
        // The channels are copied into a new set so the stored set is separate from the user's
        // list.
        Set<String> channelSet = new HashSet<>();
        channelSet.addAll(user.getChannels());
        editor.putStringSet("channel", channelSet);
        editor.apply();
    }
}
