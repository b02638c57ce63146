package app.ui.dialog.prefs

import android.content.Context
import android.content.SharedPreferences
import app.ui.dialog.AppContext

/**
 * The app's one preferences file. Every Prefs name in the tree points here, so a flag written
 * through one screen is read by the others.
 */
object Prefs {
    const val FILE = "app_prefs"

    private val prefs: SharedPreferences
        get() = AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** The same store, for callers that write through `Prefs.store`. */
    val store: Prefs get() = this

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default
}
