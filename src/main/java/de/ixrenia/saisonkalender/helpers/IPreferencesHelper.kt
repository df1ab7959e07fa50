/*
 * Key-value storage keyed by string resource ids, with typed put and get overloads, removal of one
 * key or all keys, and the two Crashlytics flags: whether the user was asked and whether
 * collection is enabled.
 */
package de.ixrenia.saisonkalender.helpers

interface IPreferencesHelper {
    fun put(key: Int, value: String)
    fun put(key: Int, value: Long)
    fun put(key: Int, value: Float)
    fun put(key: Int, value: Int)
    fun put(key: Int, value: Boolean)
    fun delete(key: Int)
    fun getInt(key: Int): Int
    fun getString(key: Int): String
    fun getLong(key: Int): Long
    fun getFloat(key: Int): Float
    fun getBoolean(key: Int, defecto: Boolean = false): Boolean
    fun clear()

    fun isCrashlyticsEnabled(): Boolean
    fun isCrashlyticsAsked(): Boolean
    fun setCrashlyticsAsked(flag: Boolean)
    fun setCrashlyticsEnabled(flag: Boolean)
}
