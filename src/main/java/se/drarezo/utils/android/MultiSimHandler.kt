/*
 * Passes a SIM index to the first handler whose isSupported check passes, and also counts active
 * subscriptions through SubscriptionManager. The handler search runs once, on the first switchTo,
 * and its result is cached. If no handler is supported, that outcome is kept too, so later calls
 * do nothing. The Samsung handler works by reading and writing one global system setting.
 */
package se.drarezo.utils.android

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.SubscriptionManager
import androidx.annotation.RequiresApi

class MultiSimHandler(private val context: Context) {
	private val handlers = arrayOf<IMultiSimHandler>(SamsungMultiSimHandler(context))
	private var selectedHandler: IMultiSimHandler? = null
	/**
	 * A null selectedHandler alone cannot tell "not searched" from "none found", so this flag
	 * stops a failed search from repeating.
	 */
	private var searchDone = false

	private fun findSupportedHandler(): IMultiSimHandler? {
		if (selectedHandler == null) {
			if (searchDone)
				return null
			selectedHandler = handlers.firstOrNull { handler -> handler.isSupported() }
			searchDone = true
		}
		return selectedHandler
	}

	/** Selects which SIM card is active for mobile data traffic.
	 */
	fun switchTo(index: Int) {
		val handler = findSupportedHandler() ?: return
		handler.switchTo(index)
	}

	interface IMultiSimHandler {
		fun isSupported(): Boolean
		fun switchTo(index: Int)
	}

	class SamsungMultiSimHandler(private val context: Context): IMultiSimHandler {
		private val settingName = "multi_sim_data_call"

		override fun isSupported(): Boolean {
			try {
				// Probes by writing the current value back unchanged. Any exception, such as a
				// denied write, means unsupported. An absent setting gets -1 written.
				val current = Settings.Global.getInt(context.contentResolver, settingName, -1)
				Settings.Global.putInt(context.contentResolver, settingName, current)
			} catch (e: Exception) {
				return false
			}
			return true
		}

		override fun switchTo(index: Int) {
			// The index is written as given, with no range check.
			Settings.Global.putInt(context.contentResolver, settingName, index)
		}

	}

	/**
	 * Lazy, so the service is fetched only on the first getNumSimCards call.
	 */
	@get:RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	private val subscriptionManager: SubscriptionManager by lazy { context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager }

	/** Calculate how many sim cards (subscriptions) are active in the phone
	 * @return number of active sim cards as reported by subscription manager
	 */
	@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	fun getNumSimCards() = subscriptionManager.activeSubscriptionInfoCount
}
