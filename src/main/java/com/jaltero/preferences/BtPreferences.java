/*
 * Records, per username, the Bluetooth devices of two kinds: barcode scanners and printers. Each
 * kind has one bound device, whose name and address sit under username-suffixed keys, and a saved
 * set of addresses. Each saved address's name is stored under the key username followed directly
 * by the address. Device writes use apply(). Two global flags are written with commit(): an on/off
 * status and a show-guide status. All of this lives in one private file.
 */
package com.jaltero.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BtPreferences {
    private static final String PREF = "NucoreBT";
    /**
     * Key for the on/off flag, shared by all users.
     */
    private static final String BLUETOOLOPSNSTATUS = "bluetoolopsnstatus";
    private static final String BLUETOOLSHOWOPERATEHELL = "bluetoolshowoperatehell";

    /**
     * These match the type values that the two list methods write into DeviceInfo: 1 for scanners
     * and 2 for printers.
     */
    public static final int TYPE_BARSCANER = 1;
    public static final int TYPE_PRINTER = 2;

    /**
     * Keys take the form username + "_btname" and username + "_btaddress"; for user "u1" they are
     * "u1_btname" and "u1_btaddress". A second call overwrites the first, so a user has at most
     * one bound scanner.
     */
    public static void bindBarscanDevice(Context context, String username, String deviceName, String deviceAddress) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(username + "_btname", deviceName);
        editor.putString(username + "_btaddress", deviceAddress);
        editor.apply();
    }

    /**
     * Returns null when no address is stored, even if a name is; otherwise returns [name,
     * address], where name may be null.
     */
    public static String[] getBindBarscanDeviceInfo(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String deviceName = prefs.getString(username + "_btname", null);
        String deviceAddress = prefs.getString(username + "_btaddress", null);
        if (deviceAddress == null) return null;
        String[] result = new String[2];
        result[0] = deviceName;
        result[1] = deviceAddress;
        return result;
    }

    /**
     * Clears both keys, so getBindBarscanDeviceInfo returns null afterwards.
     */
    public static void unbindBarscanDevice(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(username + "_btname");
        editor.remove(username + "_btaddress");
        editor.apply();
    }

    /**
     * If the address is already saved, the method returns before writing anything, so saving a
     * known address with a new name keeps the old name.
     */
    public static void saveBarscanDevice(Context context, String username, String deviceName, String deviceAddress) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> myBarscanDeviceAddress = prefs.getStringSet(username + "_myBarscanDeviceAddress", null);

        if (myBarscanDeviceAddress == null) {
            myBarscanDeviceAddress = new HashSet<>();
        }

        if (myBarscanDeviceAddress.contains(deviceAddress)) return;
        // The set returned by getStringSet must not be modified, so a copy is changed and stored
        // instead.
        myBarscanDeviceAddress = new HashSet<>(myBarscanDeviceAddress);
        myBarscanDeviceAddress.add(deviceAddress);

        editor.putStringSet(username + "_myBarscanDeviceAddress", myBarscanDeviceAddress);
        // The name key is the username and address joined with no separator. Printers use the same
        // key form, so one address saved as both kinds shares a single name entry.
        editor.putString(username + deviceAddress, deviceName);
        editor.apply();
    }

    /**
     * Returns null if this user never saved a scanner, and an empty list if all were deleted. The
     * order follows set iteration, not the order of saving.
     */
    public static List<DeviceInfo> getMyBarscanDevices(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> myBarscanDeviceAddress = prefs.getStringSet(username + "_myBarscanDeviceAddress", null);
        if (myBarscanDeviceAddress == null) return null;

        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (String address : myBarscanDeviceAddress) {
            // An address with no stored name is listed with an empty name.
            String name = prefs.getString(username + address, "");
            DeviceInfo bd = new DeviceInfo();
            bd.deviceName = name;
            bd.deviceAddress = address;
            bd.type = 1;
            deviceInfos.add(bd);
        }
        return deviceInfos;
    }

    public static void deleteMyBarscanDevice(Context context, String username, String deviceAddress) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> myBarscanDeviceAddress = prefs.getStringSet(username + "_myBarscanDeviceAddress", null);
        if (myBarscanDeviceAddress == null) return;

        // Nothing is written when the address is not in the set.
        if (myBarscanDeviceAddress.contains(deviceAddress)) {
            myBarscanDeviceAddress = new HashSet<>(myBarscanDeviceAddress);
            myBarscanDeviceAddress.remove(deviceAddress);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(username + "_myBarscanDeviceAddress", myBarscanDeviceAddress);
            editor.apply();
        }
    }

    /**
     * Same scheme as scanner binding, but with the "_printername" and "_printeraddress" suffixes.
     */
    public static void bindPrinterDevice(Context context, String username, String deviceName, String deviceAddress) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(username + "_printername", deviceName);
        editor.putString(username + "_printeraddress", deviceAddress);
        editor.apply();
    }

    public static String[] getBindPrinterDeviceInfo(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String deviceName = prefs.getString(username + "_printername", null);
        String deviceAddress = prefs.getString(username + "_printeraddress", null);
        // Null when no printer address is bound; otherwise returns [name, address].
        if (deviceAddress == null) return null;
        String[] result = new String[2];
        result[0] = deviceName;
        result[1] = deviceAddress;
        return result;
    }

    public static void unbindPrinterDevice(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(username + "_printername");
        editor.remove(username + "_printeraddress");
        editor.apply();
    }

    /**
     * A printer address that is already saved returns early, so its stored name is not updated.
     */
    public static void savePrinterDevice(Context context, String username, String deviceName, String deviceAddress) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> myPrinterDeviceAddress = prefs.getStringSet(username + "_myPrinterDeviceAddress", null);

        if (myPrinterDeviceAddress == null) {
            myPrinterDeviceAddress = new HashSet<>();
        }

        if (myPrinterDeviceAddress.contains(deviceAddress)) return;
        // The set is copied before it is modified, for the same reason as with scanners.
        myPrinterDeviceAddress = new HashSet<>(myPrinterDeviceAddress);
        myPrinterDeviceAddress.add(deviceAddress);

        editor.putStringSet(username + "_myPrinterDeviceAddress", myPrinterDeviceAddress);
        editor.putString(username + deviceAddress, deviceName);
        editor.apply();
    }

    /**
     * Null when no printer was ever saved. Each entry is tagged with type 2.
     */
    public static List<DeviceInfo> getMyPrinterDevices(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> myPrinterDeviceAddress = prefs.getStringSet(username + "_myPrinterDeviceAddress", null);
        if (myPrinterDeviceAddress == null) return null;

        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (String address : myPrinterDeviceAddress) {
            String name = prefs.getString(username + address, "");
            DeviceInfo bd = new DeviceInfo();
            bd.deviceName = name;
            bd.deviceAddress = address;
            bd.type = 2;
            deviceInfos.add(bd);
        }
        return deviceInfos;
    }

    public static void deleteMyPrinterDevice(Context context, String username, String deviceAddress) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> myPrinterDeviceAddress = prefs.getStringSet(username + "_myPrinterDeviceAddress", null);
        if (myPrinterDeviceAddress == null) return;

        // Writes only when the address is present.
        if (myPrinterDeviceAddress.contains(deviceAddress)) {
            myPrinterDeviceAddress = new HashSet<>(myPrinterDeviceAddress);
            myPrinterDeviceAddress.remove(deviceAddress);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(username + "_myPrinterDeviceAddress", myPrinterDeviceAddress);
            editor.apply();
        }
    }

    /**
     * commit() writes synchronously; its success result is not checked.
     */
    public static void saveBlueToolOpenStatus(Context context, boolean isEnable) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(BLUETOOLOPSNSTATUS, isEnable);
        editor.commit();
    }

    public static boolean getBlueToolOpenStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Defaults to false when the flag was never saved.
        return sharedPreferences.getBoolean(BLUETOOLOPSNSTATUS, false);
    }

    public static void saveShowOperateGuildStatus(Context context, boolean isEnable) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(BLUETOOLSHOWOPERATEHELL, isEnable);
        editor.commit();
    }

    public static boolean getShowOperateGuildStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Defaults to true, so the guide counts as shown until false is saved.
        return sharedPreferences.getBoolean(BLUETOOLSHOWOPERATEHELL, true);
    }

    /**
     * A plain holder filled by the list methods: type is 1 for a scanner and 2 for a printer.
     */
    public static class DeviceInfo {
        public String deviceName;
        public String deviceAddress;
        public int type;
    }
}
