// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served):
// events are kept in memory (FirebaseAnalytics.events) instead of being sent, so tests can read them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor(private val context: Context) {
    /** One logged event: its name and parameters. */
    data class Event(val name: String, val params: Bundle?)

    /** This install's id, made once and kept in the app's private prefs. */
    val firebaseInstanceId: String
        get() {
            val prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE)
            return prefs.getString("instance_id", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("instance_id", it).apply() }
        }

    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, params))
    }

    companion object {
        /** Every event logged in this process, oldest first. */
        @JvmStatic
        val events: MutableList<Event> = CopyOnWriteArrayList()

        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: FirebaseAnalytics(context.applicationContext ?: context).also { instance = it }
    }
}
