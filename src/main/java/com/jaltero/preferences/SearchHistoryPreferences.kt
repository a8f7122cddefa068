/*
 * Keeps short search histories for procedures, orders, procurements, batches and machines as
 * string sets in one private preference file. The same file also holds a single QR procedure
 * status and plain string, int and long values under keys the caller chooses. Each history add
 * method copies the stored set, drops one entry once ten are held, adds the new key and writes the
 * set back. Each history get method copies the set into a list. Writes use apply(), so they reach
 * disk asynchronously but later reads in the same process already see them.
 */
package com.jaltero.preferences

import android.content.Context
import android.content.SharedPreferences

object SearchHistoryPreferences {

    /**
     * Every method goes through this one file, so keys passed to the generic methods share a
     * namespace with the fixed history and QR keys.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "jaltero_search_history",
            Context.MODE_PRIVATE
        )
    }

    fun addProcedureSearchKey(context: Context, key: String) {
        val preferences = getPreferences(context)
        // Copy: the set returned by SharedPreferences must not be modified in place
        var searchKeys: MutableSet<String>? =
            preferences.getStringSet("procedureSearchHistory", null)?.let { HashSet(it) }
        searchKeys = searchKeys ?: HashSet()
        // A key already present is neither re-added nor moved, but the unchanged set is still
        // written back.
        if (!searchKeys.contains(key)) {
            if (searchKeys.size >= 10) {
                // HashSet keeps no insertion order, so the evicted entry is whichever comes first
                // in hash iteration. With ten stored keys, an eleventh new key evicts one and the
                // set stays at ten.
                searchKeys.remove(searchKeys.elementAt(0))
            }
            searchKeys.add(key)
        }
        // The stored value is the HashSet copy, not the set getStringSet returned.
        preferences.edit()
            .putStringSet("procedureSearchHistory", searchKeys)
            .apply()
    }

    fun getProcedureSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val list = ArrayList<String>()
        // List order follows the set's iteration, not the order the keys were added. The list is
        // empty when nothing is stored.
        val searchKeys: Set<String>? = preferences.getStringSet("procedureSearchHistory", null)
        if (searchKeys != null) {
            list.addAll(searchKeys)
        }
        return list
    }

    fun addQrProcedureSearchKey(context: Context, key: String) {
        val preferences = getPreferences(context)
        // Holds only one value: each call overwrites the previous one.
        preferences.edit()
            .putString("qrProcedureStatus", key)
            .apply()
    }

    fun getQrProcedureSearchKeys(context: Context): String? {
        return getPreferences(context).getString("qrProcedureStatus", null)
    }

    fun addOrderSearchKeys(context: Context, key: String) {
        val preferences = getPreferences(context)
        // Same ten-entry bounded set as the procedure history, stored under its own key.
        var searchKeys: MutableSet<String>? =
            preferences.getStringSet("orderSearchHistory", null)?.let { HashSet(it) }
        searchKeys = searchKeys ?: HashSet()
        if (!searchKeys.contains(key)) {
            if (searchKeys.size >= 10) {
                searchKeys.remove(searchKeys.elementAt(0))
            }
            searchKeys.add(key)
        }
        preferences.edit()
            .putStringSet("orderSearchHistory", searchKeys)
            .apply()
    }

    fun getOrderSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val list = ArrayList<String>()
        val searchKeys: Set<String>? = preferences.getStringSet("orderSearchHistory", null)
        if (searchKeys != null) {
            list.addAll(searchKeys)
        }
        return list
    }

    fun addProcurementSearchKeys(context: Context, key: String) {
        val preferences = getPreferences(context)
        // Same bounded-set handling, kept separate from the other histories.
        var searchKeys: MutableSet<String>? =
            preferences.getStringSet("procurementSearchHistory", null)?.let { HashSet(it) }
        searchKeys = searchKeys ?: HashSet()
        if (!searchKeys.contains(key)) {
            if (searchKeys.size >= 10) {
                searchKeys.remove(searchKeys.elementAt(0))
            }
            searchKeys.add(key)
        }
        preferences.edit()
            .putStringSet("procurementSearchHistory", searchKeys)
            .apply()
    }

    fun getProcurementSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val list = ArrayList<String>()
        val searchKeys: Set<String>? = preferences.getStringSet("procurementSearchHistory", null)
        if (searchKeys != null) {
            list.addAll(searchKeys)
        }
        return list
    }

    fun addBatchSearchKey(context: Context, key: String) {
        val preferences = getPreferences(context)
        // Same ten-entry limit and arbitrary eviction as the other history keys.
        var searchKeys: MutableSet<String>? =
            preferences.getStringSet("batchSearchHistory", null)?.let { HashSet(it) }
        searchKeys = searchKeys ?: HashSet()
        if (!searchKeys.contains(key)) {
            if (searchKeys.size >= 10) {
                searchKeys.remove(searchKeys.elementAt(0))
            }
            searchKeys.add(key)
        }
        preferences.edit()
            .putStringSet("batchSearchHistory", searchKeys)
            .apply()
    }

    fun getBatchSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val list = ArrayList<String>()
        val searchKeys: Set<String>? = preferences.getStringSet("batchSearchHistory", null)
        if (searchKeys != null) {
            list.addAll(searchKeys)
        }
        return list
    }

    fun addMachineSearchKeys(context: Context, key: String) {
        val preferences = getPreferences(context)
        // Same bounded-set handling, under the machine history key.
        var searchKeys: MutableSet<String>? =
            preferences.getStringSet("machineSearchHistory", null)?.let { HashSet(it) }
        searchKeys = searchKeys ?: HashSet()
        if (!searchKeys.contains(key)) {
            if (searchKeys.size >= 10) {
                searchKeys.remove(searchKeys.elementAt(0))
            }
            searchKeys.add(key)
        }
        preferences.edit()
            .putStringSet("machineSearchHistory", searchKeys)
            .apply()
    }

    fun getMachineSearchKeys(context: Context): ArrayList<String> {
        val preferences = getPreferences(context)
        val list = ArrayList<String>()
        val searchKeys: Set<String>? = preferences.getStringSet("machineSearchHistory", null)
        if (searchKeys != null) {
            list.addAll(searchKeys)
        }
        return list
    }

    /**
     * Reading a key back with a different type from the one it was stored as throws
     * ClassCastException.
     */
    fun addStringFiled(context: Context, key: String, value: String) {
        getPreferences(context).edit().putString(key, value).apply()
    }

    fun addIntFiled(context: Context, key: String, value: Int) {
        getPreferences(context).edit().putInt(key, value).apply()
    }

    fun addLongFiled(context: Context, key: String, value: Long) {
        getPreferences(context).edit().putLong(key, value).apply()
    }

    fun getStringFiled(context: Context, key: String): String? {
        // Returns null when the key is unset.
        return getPreferences(context).getString(key, null)
    }

    fun getLongFiled(context: Context, key: String): Long {
        // A missing key reads as 0, so a stored 0 cannot be told apart from no value.
        return getPreferences(context).getLong(key, 0)
    }

    fun getIntFiled(context: Context, key: String): Int {
        // As with the long getter, a missing key and a stored 0 both return 0.
        return getPreferences(context).getInt(key, 0)
    }
}
