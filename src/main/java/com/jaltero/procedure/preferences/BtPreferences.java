/*
 * Persists Bluetooth barcode-scanner and printer settings in one private SharedPreferences file.
 * Each device kind gets three operations over per-user keys: bind/unbind one current device,
 * save/list/delete a history of used devices, and read the bound device. A history is an address
 * set plus a name stored separately under username + address, so save writes both and the list
 * getters join them. Two further flags, the helper's open state and the guide-shown state, are
 * global rather than per user.
 */
package com.jaltero.procedure.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙相关配置信息
 */

public class BtPreferences {
    private static final String PREF = "NucoreBT";
    /**
     * These two keys carry no username prefix, so every user on the device shares their values.
     */
    private static final String BLUETOOLOPSNSTATUS = "bluetoolopsnstatus";
    private static final String BLUETOOLSHOWOPERATEHELL = "bluetoolshowoperatehell";

    /**
     * 获取绑定的扫码枪信息
     * @param context
     * @return
     */
    public static String[] getBindBarscanDeviceInfo(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String btName = sp.getString(username + "_btname", null);
        String btAddress = sp.getString(username + "_btaddress", null);
        // Only the address decides whether a device is bound; a stored name without an address
        // yields null, and a missing name is returned as null inside the array.
        return btAddress == null ? null : new String[]{btName, btAddress};
    }

    /**
     * 绑定扫码枪
     * @param context
     * @param username
     * @param btName
     * @param btAddress
     */
    public static void bindBarscanDevice(Context context, String username, String btName, String btAddress){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putString(username + "_btname", btName);
        editor.putString(username + "_btaddress", btAddress);
        editor.apply();
    }

    /**
     * 解绑扫码枪
     * @param context
     * @param username
     */
    public static void unbindBarscanDevice(Context context, String username){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.remove(username + "_btname");
        editor.remove(username + "_btaddress");
        editor.apply();
    }

    /**
     * 保存创建或配对上的蓝牙设备
     * @param context
     * @param username
     * @param btName
     * @param btAddress
     */
    public static void saveBarscanDevice(Context context, String username, String btName, String btAddress) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The set returned by getStringSet must not be modified in place, so it is only read here
        // and copied before the add below.
        Set<String> addressSet = sp.getStringSet(username + "_myBarscanDeviceAddress", null);
        if (addressSet == null) {
            addressSet = new HashSet<>();
        }
        // An address already in the history ends the call early, so re-saving it with a new name
        // leaves the old name in place.
        if (addressSet.contains(btAddress)) {
            return;
        }
        addressSet = new HashSet<>(addressSet);
        addressSet.add(btAddress);
        editor.putStringSet(username + "_myBarscanDeviceAddress", addressSet);
        // The name key is username directly followed by the address, the same pattern
        // savePrinterDevice uses, so one address saved as both scanner and printer shares a single
        // name entry.
        editor.putString(username + btAddress, btName);
        editor.apply();
    }

    /**
     * 获取扫码枪绑定历史信息
     * @param context
     * @param username
     * @return
     */
    public static List<DeviceInfo> getMyBarscanDevices(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> addressSet = sp.getStringSet(username + "_myBarscanDeviceAddress", null);
        // Returns null, not an empty list, when nothing was ever saved; after every entry is
        // deleted an empty list comes back instead.
        if (addressSet == null) {
            return null;
        }
        List<DeviceInfo> addressList = new ArrayList<>();
        // Order follows the stored set's iteration order, so callers must not rely on it matching
        // the save order.
        for (String address : addressSet) {
            // A missing name comes back as an empty string rather than null.
            String deviceName = sp.getString(username + address, "");
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceName = deviceName;
            deviceInfo.deviceAddress = address;
            deviceInfo.type = TYPE_BARSCANER;
            addressList.add(deviceInfo);
        }
        return addressList;
    }

    /**
     * 刪除配对历史
     * @param context
     * @param username
     * @param btAddress
     */
    public static void deleteMyBarscanDevice(Context context, String username, String btAddress) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> addressSet = sp.getStringSet(username + "_myBarscanDeviceAddress", null);
        // Deleting an address that was never saved does nothing; only the address set is
        // rewritten, so the name under username + address stays stored.
        if (addressSet == null || !addressSet.contains(btAddress)) {
            return;
        }
        // 复制一份，直接修改返回的集合不会被持久化
        addressSet = new HashSet<>(addressSet);
        addressSet.remove(btAddress);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(username + "_myBarscanDeviceAddress", addressSet);
        editor.apply();
    }

    /**
     * 获取绑定的打印机信息
     * @param context
     * @return
     */
    public static String[] getBindPrinterDeviceInfo(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String btName = sp.getString(username + "_printername", null);
        String btAddress = sp.getString(username + "_printeraddress", null);
        // Same rule as the scanner lookup: null unless a printer address is stored.
        return btAddress == null ? null : new String[]{btName, btAddress};
    }

    /**
     * 绑定打印机
     * @param context
     * @param username
     * @param btName
     * @param btAddress
     */
    public static void bindPrinterDevice(Context context, String username, String btName, String btAddress){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putString(username + "_printername", btName);
        editor.putString(username + "_printeraddress", btAddress);
        editor.apply();
    }

    /**
     * 解绑打印机
     * @param context
     * @param username
     */
    public static void unbindPrinterDevice(Context context, String username){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.remove(username + "_printername");
        editor.remove(username + "_printeraddress");
        editor.apply();
    }

    /**
     * 保存创建或配对上的蓝牙设备
     * @param context
     * @param username
     * @param btName
     * @param btAddress
     */
    public static void savePrinterDevice(Context context, String username, String btName, String btAddress) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> addressSet = sp.getStringSet(username + "_myPrinterDeviceAddress", null);
        if (addressSet == null) {
            addressSet = new HashSet<>();
        }
        // As with scanners, a known address returns early and its stored name is not updated.
        if (addressSet.contains(btAddress)) {
            return;
        }
        addressSet = new HashSet<>(addressSet);
        addressSet.add(btAddress);
        editor.putStringSet(username + "_myPrinterDeviceAddress", addressSet);
        // Shares its key pattern with saveBarscanDevice, so saving the same address here may
        // overwrite the scanner's stored name.
        editor.putString(username + btAddress, btName);
        editor.apply();
    }

    /**
     * 获取打印机绑定历史信息
     * @param context
     * @param username
     * @return
     */
    public static List<DeviceInfo> getMyPrinterDevices(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> addressSet = sp.getStringSet(username + "_myPrinterDeviceAddress", null);
        // Null when no printer history exists yet, an empty list once all entries are removed.
        if (addressSet == null) {
            return null;
        }
        List<DeviceInfo> list = new ArrayList<>();
        for (String address : addressSet) {
            String deviceName = sp.getString(username + address, "");
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceName = deviceName;
            deviceInfo.deviceAddress = address;
            deviceInfo.type = TYPE_PRINTER;
            list.add(deviceInfo);
        }
        return list;
    }

    /**
     * 刪除配对历史
     * @param context
     * @param username
     * @param btAddress
     */
    public static void deleteMyPrinterDevice(Context context, String username, String btAddress) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Set<String> addressSet = sp.getStringSet(username + "_myPrinterDeviceAddress", null);
        // No-op when the address is absent; the stored name is left untouched.
        if (addressSet == null || !addressSet.contains(btAddress)) {
            return;
        }
        // 复制一份，直接修改返回的集合不会被持久化
        addressSet = new HashSet<>(addressSet);
        addressSet.remove(btAddress);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(username + "_myPrinterDeviceAddress", addressSet);
        editor.apply();
    }

    /**
     * Distinct bit values used to tag each DeviceInfo with the list it came from.
     */
    public static final int TYPE_BARSCANER = 0x00000001;
    public static final int TYPE_PRINTER = 0x00000002;
    /**
     * Plain holder filled by the two history getters; type is TYPE_BARSCANER or TYPE_PRINTER.
     */
    public static class DeviceInfo {
        public String deviceAddress;
        public String deviceName;
        public int type;
    }

    /**
     * 保存蓝牙小助手当前是否在打开状态
     * @param context
     * @param isOpen
     */
    public static void saveBlueToolOpenStatus(Context context,boolean isOpen){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(BLUETOOLOPSNSTATUS,isOpen);
        // commit writes synchronously and returns success, unlike the apply calls above; the
        // result is not checked here.
        editor.commit();
    }

    /**
     * 获取蓝牙小助手当前是否在打开状态
     * @param context
     * @return
     */
    public static boolean getBlueToolOpenStatus(Context context){
        // Reads false when the flag has never been saved.
        boolean isOpen = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        isOpen = sharedPreferences.getBoolean(BLUETOOLOPSNSTATUS, false);
        return isOpen;
    }

    /**
     * 保存操作指引框是否已弹出过
     * @param context
     * @param isshowed
     */
    public static void saveShowOperateGuildStatus(Context context,boolean isshowed){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(BLUETOOLSHOWOPERATEHELL,isshowed);
        // Synchronous write, like the open-status flag.
        editor.commit();
    }

    /**
     * 获取操作指引框弹出信息
     * @param context
     * @return
     */
    public static boolean getShowOperateGuildStatus(Context context){
        // Reads true when the flag has never been saved, so a fresh install reports the guide as
        // already shown.
        boolean isshowed = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        isshowed = sharedPreferences.getBoolean(BLUETOOLSHOWOPERATEHELL,true);
        return isshowed;
    }

}
