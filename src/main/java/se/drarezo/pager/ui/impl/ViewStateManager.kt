/*
 * Decides which fragment fills R.id.mainFragment and handles the back key for it. An inhibit
 * window lets a newer view stay up, so alarms below a priority do not switch back to the alarm
 * list. The same window is passed on to the popup handler. inhibit starts the window,
 * onUserInteraction extends it, and showActiveAlarms checks it. The window's priority and deadline
 * go through onSaveState and are read back in init. Every fragment change goes through
 * switchFragments, which fires onAlarmViewShown or onAlarmViewHidden.
 */
package se.drarezo.pager.ui.impl

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.appbar.MaterialToolbar
import se.drarezo.pager.R
import se.drarezo.pager.client.AlarmListPopupHandler
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.ui.AbstractPausableComponent
import se.drarezo.pager.ui.IBackKeyListener
import se.drarezo.pager.ui.ModalFragment
import se.drarezo.pager.ui.alarmview.AlarmListFragment
import se.drarezo.pager.ui.htmlview.HtmlViewFragment

class ViewStateManager(
    private val activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    private val popupHandler: AlarmListPopupHandler
) : AbstractPausableComponent(),
    IBackKeyListener {
    private val logTag = "ViewState"
    /**
     * Assigned on every restoreState path, so it is non-null once the constructor returns;
     * switchToAlarmListFragment relies on this.
     */
    var alarmListFragment: AlarmListFragment? = null
        private set
    /**
     * Length of the last inhibit, reused by onUserInteraction to extend the window.
     */
    private var inhibitMilliseconds = 0
    private var inhibitPriority = 0
    /**
     * Absolute deadline on the elapsedRealtime clock, which counts from boot, so a saved value
     * stays meaningful after the activity is recreated.
     */
    private var inhibitUntil: Long = 0
    var onAlarmViewShown: () -> Unit = {}
    var onAlarmViewHidden: () -> Unit = {}

    private fun finishAndStopService() {
        activity.finish()
        val intent = Intent(activity, PagerService::class.java)
        activity.stopService(intent)
    }

    private fun finishIfNotAutostart() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val autostart = sharedPreferences.getBoolean("autostart", false)
        // With autostart on, back on an exit-on-back modal is consumed without leaving.
        if (!autostart) finishAndStopService()
    }

    /**
     * On recreation, the tagged fragment is reused if present and a new one is made if not, with
     * no switch here. On a fresh start, the alarm list is shown at once.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            inhibitPriority = savedInstanceState.getInt("viewStateInhibitPriority")
            inhibitUntil = savedInstanceState.getLong("viewStateInhibitUntil")
            alarmListFragment = activity.supportFragmentManager.findFragmentByTag("AlarmListFragment")
                    as AlarmListFragment?
            if (alarmListFragment == null) alarmListFragment = AlarmListFragment()
        } else {
            alarmListFragment = AlarmListFragment()
            switchToAlarmListFragment()
        }
    }

    /**
     * Returns true when the press was handled. A modal fragment is checked first. Next, an HTML
     * view may use its own history. Any other non-list fragment returns to the list. False means
     * the list is already current.
     */
    public override fun goBack(): Boolean {
        var modalFragment: ModalFragment? = null
        for (annotation in getCurrentFragment()?.javaClass?.annotations.orEmpty()) {
            if (annotation is ModalFragment) {
                modalFragment = annotation
                break
            }
        }
        if (modalFragment != null) {
            if (modalFragment.exitOnBack) {
                finishIfNotAutostart()
            }
            return true
        } else if (getCurrentFragment() !== alarmListFragment) {
            if (getCurrentFragment() is HtmlViewFragment) {
                val viewFragment = getCurrentFragment() as HtmlViewFragment?
                if (viewFragment!!.goBack()) return true
            }
            switchToAlarmListFragment()
            return true
        }
        return false
    }

    /**
     * Example: inhibit(30000, 60) at elapsed time 100000 sets the deadline to 130000. Until then,
     * alarms of priority 59 or lower do not bring up the list, while priority 60 and above still
     * do.
     */
    fun inhibit(milliseconds: Int, priority: Int) {
        this.inhibitMilliseconds = milliseconds
        this.inhibitPriority = priority
        inhibitUntil = SystemClock.elapsedRealtime() + milliseconds
        popupHandler.inhibit(milliseconds, priority)
    }

    public override fun onSaveState(outState: Bundle) {
        outState.putInt("viewStateInhibitPriority", inhibitPriority)
        outState.putLong("viewStateInhibitUntil", inhibitUntil)
    }

    fun onUserInteraction() {
        // Restarts the window from now with the last length. Before any inhibit call the length is
        // 0, so the deadline becomes now and nothing is inhibited.
        inhibitUntil = SystemClock.elapsedRealtime() + inhibitMilliseconds
        popupHandler.inhibit(inhibitMilliseconds, inhibitPriority)
    }

    fun showActiveAlarms(highestPriority: Int) {
        // Alarms below the inhibit priority are not shown while inhibited.
        if (!isInhibited(highestPriority)) {
            switchToAlarmListFragment()
        }
    }

    fun showHtml(html: String) {
        // HTML and URL views hold off alarms below priority 60 for 30 seconds.
        inhibit(30000, 60)
        switchFragments(HtmlViewFragment.newInstance(null, html), "HtmlViewFragment")
    }

    internal fun showUrl(url: String) {
        inhibit(30000, 60)
        switchFragments(HtmlViewFragment.newInstance(url, null), "HtmlViewFragment")
    }

    fun switchFragments(fragment: Fragment, tag: String) {
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Replace removes whatever fragment is in the container.
        transaction.replace(R.id.mainFragment, fragment, tag)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commit()
        // The callbacks run right after commit, which only schedules the transaction. They choose
        // by identity with alarmListFragment.
        if (fragment === alarmListFragment) {
            onAlarmViewShown()
        } else {
            onAlarmViewHidden()
        }

        // Modal fragments get a navigation icon in the top app bar.
        var isModal = false
        for (annotation in fragment.javaClass.annotations) {
            if (annotation is ModalFragment) {
                isModal = true
                break
            }
        }
        // The navigation icon is only set here, never cleared, when a non-modal fragment follows.
        if (isModal) {
            activity.findViewById<MaterialToolbar>(R.id.topAppBar).setNavigationIcon(R.drawable.ic_baseline_login_24)
        }
    }

    fun switchToFragmentIfNotAlreadyVisible(tag: String, fragmentCreator: () -> Fragment) {
        val fragmentManager = activity.supportFragmentManager
        // An existing fragment with the tag is reused, and the creator is called only when none
        // exists.
        val newFragment = fragmentManager.findFragmentByTag(tag)
        if (newFragment != null) {
            if (getCurrentFragment() !== newFragment) {
                switchFragments(newFragment, tag)
            }
        } else {  // The fragment needs to be created.
            switchFragments(fragmentCreator(), tag)
        }
    }

    private fun getCurrentFragment(): Fragment? {
        val fragmentManager = activity.supportFragmentManager
        return fragmentManager.findFragmentById(R.id.mainFragment)
    }

    private fun isInhibited(priority: Int): Boolean {
        // Both conditions must hold: the deadline is still ahead and the priority is strictly
        // below the inhibit priority.
        return SystemClock.elapsedRealtime() < inhibitUntil && priority < inhibitPriority
    }

    fun switchToAlarmListFragment() {
        switchFragments(alarmListFragment!!, "AlarmListFragment")
    }

    init {
        // Init runs after the property initializers above, so the callbacks are still the empty
        // defaults. A fresh start therefore fires onAlarmViewShown before the caller can assign
        // it.
        restoreState(savedInstanceState)
    }
}
