/*
 * Stores and reads values in the app's default SharedPreferences, turning each Int key, a string
 * resource id, into its resource string through the context. Writes use apply, which updates
 * memory at once and saves to disk in the background, so a read right after a put sees the new
 * value. Getters return fixed defaults for missing keys: 0, an empty string, 0f, or the given
 * Boolean. The Crashlytics accessors wrap getBoolean and the Boolean put.
 */
package de.ixrenia.saisonkalender.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import de.ixrenia.saisonkalender.R

class PreferencesHelper(private val context: Context) : IPreferencesHelper {

    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A missing key yields the default written as text, for example 1.5f becomes "1.5" and parses
     * back to 1.5; a stored non-numeric string makes toFloat throw NumberFormatException.
     */
    private fun getStringAsFloat(key: Int, defaultvalue: Float): Float {
        return sharedPreferences.getString(context.getString(key), "" + defaultvalue)?.toFloat() ?: 0f
    }

    override fun put(key: Int, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(context.getString(key), value)
        editor.apply()
    }

    override fun put(key: Int, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(context.getString(key), value)
        editor.apply()
    }

    override fun delete(key: Int) {
        val editor = sharedPreferences.edit()
        editor.remove(context.getString(key))
        editor.apply()
    }

    override fun put(key: Int, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(context.getString(key), value)
        editor.apply()
    }

    override fun put(key: Int, value: Float) {
        val editor = sharedPreferences.edit()
        editor.putFloat(context.getString(key), value)
        editor.apply()
    }

    override fun put(key: Int, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(context.getString(key), value)
        editor.apply()
    }

    /**
     * A key stored under a different type makes SharedPreferences throw ClassCastException instead
     * of returning the default.
     */
    override fun getInt(key: Int): Int {
        return sharedPreferences.getInt(context.getString(key), 0)
    }

    override fun getString(key: Int): String {
        // The elvis operator turns a null result into an empty string, so callers never get null.
        return sharedPreferences.getString(context.getString(key), "")?:""
    }

    override fun getLong(key: Int): Long {
        return sharedPreferences.getLong(context.getString(key), 0)
    }

    override fun getFloat(key: Int): Float {
        return sharedPreferences.getFloat(context.getString(key), 0f)
    }

    /**
     * defecto is returned only when the key is absent.
     */
    override fun getBoolean(key: Int, defecto: Boolean): Boolean {
        return sharedPreferences.getBoolean(context.getString(key), defecto)
    }

    /**
     * Removes every key, including both Crashlytics flags, so askCrashlytics shows its dialog
     * again afterwards.
     */
    override fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    override fun isCrashlyticsEnabled(): Boolean {
        return getBoolean(R.string.PREFERENCE_KEY_CRASHLYTICS_ENABLED, false)
    }

    override fun isCrashlyticsAsked(): Boolean {
        return getBoolean(R.string.PREFERENCE_KEY_CRASHLYTICS_ASKED, false)
    }

    override fun setCrashlyticsAsked(flag: Boolean){
        put(R.string.PREFERENCE_KEY_CRASHLYTICS_ASKED, flag)
    }

    override fun setCrashlyticsEnabled(flag: Boolean){
        put(R.string.PREFERENCE_KEY_CRASHLYTICS_ENABLED, flag)
    }

    companion object {
        private const val TAG = "PreferencesHelper"
    }

}
