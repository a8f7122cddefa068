/*
 * Keeps short search histories and loose key-value settings in one private SharedPreferences file.
 * Each history (procedure, order, procurement, batch, machine) lives under its own string-set key.
 * An add method reads the stored set, copies it, inserts the new key with a cap of ten entries and
 * writes it back in the background. The matching get method turns that set into a list. A single
 * QR value and the generic string, int and long helpers share the same file, so their keys must
 * not reuse the history key names.
 */
package com.jaltero.procedure.preferences

import android.content.Context
import android.content.SharedPreferences

object SearchHistoryPreferences {
    /**
     * Every method reopens the same file by name, and MODE_PRIVATE keeps it readable only by this
     * app.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("jaltero_search_history", Context.MODE_PRIVATE)
    }

    fun addProcedureSearchKey(context: Context, key: String) {
        val preferences = getPreferences(context)
        // The set from getStringSet is copied into a new HashSet so the stored instance is never
        // modified in place; a missing key gives null, which is replaced by an empty set below.
        var values = preferences.getStringSet("procedureSearchHistory", null)?.toHashSet()
        if (null == values) {
            values = HashSet()
        }
        // A key already present leaves the set unchanged, so repeating a search never duplicates
        // it, though the set is still written back.
        if (!values.contains(key)) {
            // Keeps the set at ten: with ten stored keys, one is removed and the new one added, so
            // the size stays 10. The removed entry is the first in HashSet iteration order, which
            // follows hashes rather than the time keys were added.
            if (values.size >= 10) values.remove(values.elementAt(0))
            values.add(key)

        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following get call in the same process already sees the new set.
        preferences.edit().putStringSet("procedureSearchHistory",values).apply()
    }

    fun getProcedureSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        var values = ArrayList<String>()
        // A history that was never written gives null here, and an empty list is returned;
        // otherwise the list follows the set's iteration order, not insertion order.
        val strings = preferences.getStringSet("procedureSearchHistory", null)
        if (null != strings) {
            values.addAll(strings)
        }
        return values
    }

    /**
     * Stores one value under "qrProcedureStatus" and replaces any earlier one, so this key keeps
     * no history.
     */
    fun addQrProcedureSearchKey(context: Context, key: String) {
        val preferences = getPreferences(context)
        preferences.edit().putString("qrProcedureStatus",key).apply()
    }

    /**
     * Returns null until addQrProcedureSearchKey has been called at least once.
     */
    fun getQrProcedureSearchKeys(context: Context): String? {
        val preferences = getPreferences(context)
        return preferences.getString("qrProcedureStatus", null)
    }

    /**
     * Same capped, de-duplicated update as addProcedureSearchKey, applied to the
     * "orderSearchHistory" set.
     */
    fun addOrderSearchKeys(context: Context, key: String) {
        val preferences = getPreferences(context)
        var values = preferences.getStringSet("orderSearchHistory", null)?.toHashSet()
        if (null == values) {
            values = HashSet()
        }
        if (!values.contains(key)) {
            if (values.size >= 10) values.remove(values.elementAt(0))
            values.add(key)

        }
        preferences.edit().putStringSet("orderSearchHistory",values).apply()
    }

    fun getOrderSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        var values = ArrayList<String>()
        val strings = preferences.getStringSet("orderSearchHistory", null)
        if (null != strings) {
            values.addAll(strings)
        }
        return values
    }
    /**
     * Same update pattern, applied to the "procurementSearchHistory" set.
     */
    fun addProcurementSearchKeys(context: Context, key: String) {
        val preferences = getPreferences(context)
        var values = preferences.getStringSet("procurementSearchHistory", null)?.toHashSet()
        if (null == values) {
            values = HashSet()
        }
        if (!values.contains(key)) {
            if (values.size >= 10) values.remove(values.elementAt(0))
            values.add(key)

        }
        preferences.edit().putStringSet("procurementSearchHistory",values).apply()
    }
    fun getProcurementSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val values = ArrayList<String>()
        val strings = preferences.getStringSet("procurementSearchHistory", null)
        if (null != strings) {
            values.addAll(strings)
        }
        return values
    }
    /**
     * Same update pattern, applied to the "batchSearchHistory" set.
     */
    fun addBatchSearchKey(context: Context, key: String) {
        val preferences = getPreferences(context)
        var values = preferences.getStringSet("batchSearchHistory", null)?.toHashSet()
        if (null == values) {
            values = HashSet()
        }
        if (!values.contains(key)) {
            if (values.size >= 10) values.remove(values.elementAt(0))
            values.add(key)

        }
        preferences.edit().putStringSet("batchSearchHistory",values).apply()
    }
    fun getBatchSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val values = ArrayList<String>()
        val strings = preferences.getStringSet("batchSearchHistory", null)
        if (null != strings) {
            values.addAll(strings)
        }
        return values
    }

    /**
     * Same update pattern, applied to the "machineSearchHistory" set.
     */
    fun addMachineSearchKeys(context: Context, key: String) {
        val preferences = getPreferences(context)
        var values = preferences.getStringSet("machineSearchHistory", null)?.toHashSet()
        if (null == values) {
            values = HashSet()
        }
        if (!values.contains(key)) {
            if (values.size >= 10) values.remove(values.elementAt(0))
            values.add(key)

        }
        preferences.edit().putStringSet("machineSearchHistory",values).apply()
    }

    fun getMachineSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val values = ArrayList<String>()
        val strings = preferences.getStringSet("machineSearchHistory", null)
        if (null != strings) {
            values.addAll(strings)
        }
        return values
    }

    /**
     * Writes a caller-chosen key into the same file as the histories; reusing a history key name
     * here would replace that set with a string.
     */
    fun addStringFiled(context: Context, key:String, value: String) {
        val preferences = getPreferences(context)
        preferences.edit().putString(key, value).apply()
    }
    fun addIntFiled(context: Context, key:String, value: Int) {
        val preferences = getPreferences(context)
        preferences.edit().putInt(key, value).apply()
    }
    fun addLongFiled(context: Context, key:String, value: Long) {
        val preferences = getPreferences(context)
        preferences.edit().putLong(key, value).apply()
    }

    /**
     * Returns null for an absent key; SharedPreferences throws ClassCastException if the key holds
     * another type, such as a history set.
     */
    fun getStringFiled(context: Context, key: String): String? {
        val preferences = getPreferences(context)
        return preferences.getString(key, null)
    }

    /**
     * An absent key reads as 0, so a stored 0 and a missing value cannot be told apart.
     */
    fun getLongFiled(context: Context, key: String): Long {
        val preferences = getPreferences(context)
        return preferences.getLong(key, 0)
    }

    /**
     * An absent key reads as 0, just as in getLongFiled.
     */
    fun getIntFiled(context: Context, key: String): Int {
        val preferences = getPreferences(context)
        return preferences.getInt(key, 0)
    }
}
