/*
 * Lets callers register callbacks tied to sets of preference keys. usePrefs runs the callback at
 * once and returns a handle for release. changedKey queues keys, and notifyUsers calls each
 * callback whose keys intersect the queue, then empties it.
 */
package se.drarezo.utils.android

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.utils.logging.IBxoLog

@Singleton
class SettingsMonitor @Inject constructor(context: Application?, private val log: IBxoLog) {
	private val TAG = "SettingsMonitor"
	val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
	private val changedKeys = mutableListOf<String>()
	private val users = mutableListOf<PrefsUserInfo>()
	fun changedKey(key: String) {
		changedKeys.add(key)
	}

	fun notifyUsers() {
		synchronized(users) {
			// The queue is copied and cleared, so keys added later wait for the next notifyUsers.
			// A callback matching several keys still runs once.
			val changedKeysCopy = changedKeys.toList()
			changedKeys.clear()
			users.forEach { p ->
				if (p.keys.intersect(changedKeysCopy).isNotEmpty()) {
					p.user(prefs)
				}
			}
		}
	}

	fun usePrefs(keys: Array<String>, user: (prefs: SharedPreferences) -> Unit): Any {
		val prefsUserInfo = PrefsUserInfo(keys, user)
		synchronized(users) {
			users.add(prefsUserInfo)
		}
		prefsUserInfo.user(prefs)
		return prefsUserInfo
	}

	fun release(handle: Any?) {
		synchronized(users) {
			users.remove(handle)
		}
	}

	class PrefsUserInfo(val keys: Array<String>, val user: (prefs: SharedPreferences) -> Unit)

}
