package dk.velberel.bnet.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own small settings, kept in one private preferences file under the names of
 * PreferenceType. The functions are @JvmStatic, so Java can call them as PreferenceUtil.getString(...)
 * as well as through PreferenceUtil.INSTANCE.
 */
object PreferenceUtil {
    private const val PREFERENCES_NAME = "bnet_preferences"

    /**
     * The keys are the constant names. Renaming a constant loses the value stored under the old
     * name.
     */
    enum class PreferenceType {
        HAS_AUTO_TRANSLATED_PREVIOUSLY,
        TRANSLANTION_LANGUAGE_CODE,
        SESSION_TOKEN
    }

    /**
     * MODE_PRIVATE: only this app can read the file.
     */
    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Saving null removes the key, so getString returns null afterwards (e.g. "no language
     * chosen").
     */
    @JvmStatic
    fun saveString(value: String?, type: PreferenceType, context: Context) {
        val editor = getPreferences(context).edit()
        if (value == null) {
            editor.remove(type.name)
        } else {
            editor.putString(type.name, value)
        }
        // apply writes to disk in the background. getString in this process sees the new value at
        // once.
        editor.apply()
    }

    /**
     * Null when nothing is saved under this type.
     */
    @JvmStatic
    fun getString(type: PreferenceType, context: Context): String? =
        getPreferences(context).getString(type.name, null)

    @JvmStatic
    fun saveBool(value: Boolean, type: PreferenceType, context: Context) {
        getPreferences(context).edit().putBoolean(type.name, value).apply()
    }

    /**
     * Null when the value was never saved, so callers can tell "unset" from false.
     */
    @JvmStatic
    fun getBool(type: PreferenceType, context: Context): Boolean? {
        val preferences = getPreferences(context)
        // The false default is never returned, because an unset key gives null through the
        // contains check first.
        return if (preferences.contains(type.name)) preferences.getBoolean(type.name, false) else null
    }
}
