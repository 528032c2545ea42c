// Stand-in for binaryprefs (com.ironz.binaryprefs), which no registry serves: only what the app calls.
package com.ironz.binaryprefs

/**
 * Typed preference reads; writes go through edit().
 */
interface Preferences {
    fun getString(key: String, defValue: String?): String?
    fun getStringSet(key: String, defValues: Set<String>?): Set<String>?
    fun getInt(key: String, defValue: Int): Int
    fun getLong(key: String, defValue: Long): Long
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun contains(key: String): Boolean
    fun edit(): PreferencesEditor
}
