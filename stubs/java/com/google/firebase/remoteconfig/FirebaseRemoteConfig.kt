// Stand-in for Firebase Remote Config (firebase-config is not served, and the real one reads from
// Google's servers with the project's keys). Only the members the app calls, plus setDefaultsAsync,
// through which defaults are set: every fetch succeeds with nothing new, so the values read are
// the defaults set there, or false / 0 / "" when none is.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig internal constructor() {
    private val defaults = HashMap<String, Any>()

    /** Nothing is fetched, so the fetch interval changes nothing. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        synchronized(defaults) { defaults.putAll(values) }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getBoolean(key: String): Boolean = get(key) as? Boolean ?: false

    fun getLong(key: String): Long = (get(key) as? Number)?.toLong() ?: 0L

    fun getString(key: String): String = get(key)?.toString() ?: ""

    private fun get(key: String): Any? = synchronized(defaults) { defaults[key] }

    companion object {
        val instance = FirebaseRemoteConfig()
    }
}

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 3600L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
