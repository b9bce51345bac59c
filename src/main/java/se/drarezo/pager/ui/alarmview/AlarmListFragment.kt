/*
 * Fragment that lists the pager's active alarms and passes the chosen alarm menu actions to its
 * host activity. Dependencies are injected in onCreate, and onCreateView builds the collection,
 * its adapter and the list view. onResume then subscribes to preference and alarm changes and
 * synchronizes the collection with the current pager state, while onPause unsubscribes from both.
 * Alarm changes are applied on the UI thread. A long press opens a popup menu, and the intent of
 * the clicked item goes to the host through OnFragmentInteractionListener.
 */
package se.drarezo.pager.ui.alarmview

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.AlarmNotificationService
import se.drarezo.pager.client.FullscreenNotificationInhibitingComponent
import se.drarezo.pager.client.PagerState
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.models.DisplayItemModelCollection
import se.drarezo.pager.ui.impl.PagerMenuBuilder

/**
 * A fragment representing a list of Items.
 *
 *
 * Activities containing this fragment MUST implement the [OnFragmentInteractionListener]
 * interface.
 */
class AlarmListFragment : Fragment(), PopupMenu.OnMenuItemClickListener {

    @Inject
    lateinit var alarmNotificationService: AlarmNotificationService

    /**
     * Re-applies the setting for the changed key, or every setting when key is null, as onResume
     * does. textSize defaults to 1. The adapter is dereferenced with !!, so this needs
     * onCreateView to have run.
     */
    private fun applySetting(prefs: SharedPreferences?, key: String?) {
        if (key == null || key == "textSize") {
            val fontSize = prefs!!.getInt("textSize", 1)
            adapter!!.setFontSize(fontSize)
        }
        if (key == null || key == "hideLogo") {
        }
    }

    private var listener: OnFragmentInteractionListener? = null
    private var adapter: DisplayItemListAdapter? = null
    private var listView : ListView? = null
    private var collection: DisplayItemModelCollection? = null

    @Inject
    lateinit var pagerMenuBuilder: PagerMenuBuilder

    @Inject
    lateinit var pagerStateProvider: PagerStateProvider

    @Inject
    lateinit var prefs: SharedPreferences

    /**
     * The update is posted to the UI thread because the adapter and list are changed there. If the
     * fragment has no activity, the change is dropped.
     */
    var alarmListener: PagerState.IAlarmListener = object : PagerState.IAlarmListener {
        override fun onActiveAlarmsChanged(change: PagerState.AlarmChange) {
            activity?.runOnUiThread {
                collection!!.synchronize(change.activeAlarms as Array<Parcelable?>)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Kept in a field so the same instance that onResume registers is the one onPause unregisters.
     */
    var preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs, key -> applySetting(prefs, key) }

    /**
     * Fails at once with RuntimeException if the host does not implement
     * OnFragmentInteractionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as PagerApplication).component().inject(this)
        // Uses alarmNotificationService, which the injection on the previous line fills in. The
        // observer is tied to this fragment's lifecycle.
        lifecycle.addObserver(FullscreenNotificationInhibitingComponent(alarmNotificationService))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_alarm_list, container, false)

        // Set the adapter

        collection = DisplayItemModelCollection()
        // The collection starts empty and is filled in onResume. The font size of 12 set next is
        // replaced when onResume applies the textSize preference.
        adapter = DisplayItemListAdapter(this.requireContext(), 0, collection!!)
        adapter!!.setFontSize(12)
        listView = view.findViewById<View>(R.id.ActiveAlarmsList) as ListView
        listView!!.adapter = adapter
        this.registerForContextMenu(listView!!)
        // Returning true consumes the long press. Returning false lets it fall through when the
        // position holds no item.
        listView!!.setOnItemLongClickListener { _, view, position, _ ->
            val item = adapter!!.getItem(position)
            if (item != null) {
                val popup = pagerMenuBuilder.createPopupMenu(item, view)
                popup.setOnMenuItemClickListener(this)
                val menu = popup.menu as MenuBuilder
                // MenuPopupHelper is used instead of popup.show() so that icons can be forced
                // visible and the menu can be anchored to the right of the list.
                val helper = MenuPopupHelper(context!!, menu, listView!!)
                helper.setForceShowIcon(true)
                helper.setGravity(Gravity.RIGHT)
                // The offsets are the row's right edge and the row's top minus the list height.
                // For example, a row top of 300 in an 800-pixel list gives a vertical offset of
                // -500.
                helper.show(view.right, view.top - listView!!.height)
                true
            } else {
                false
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Always consumes the click. An item without an intent still forwards null to the host.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val intent = menuItem.intent
        notifyMenuItemSelected(intent)
        return true
    }

    /**
     * Mirrors onResume, so neither listener stays registered while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        pagerStateProvider.pagerState.removeActiveAlarmListener(alarmListener)
    }

    /**
     * Every setting is applied at once through a null key. The alarm listener is added before the
     * snapshot is read, so any change after the snapshot also reaches the list through the
     * listener.
     */
    override fun onResume() {
        super.onResume()
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        applySetting(prefs, null)
        pagerStateProvider.pagerState.addActiveAlarmListener(alarmListener)
        collection!!.synchronize(pagerStateProvider.pagerState.displayItemArray as Array<Parcelable?>)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onAlarmMenuItemClicked(menuIntent: Intent?)
    }

    /**
     * Does nothing after onDetach, because onDetach clears listener.
     */
    private fun notifyMenuItemSelected(menuIntent: Intent?) {
        if (listener != null) {
            listener!!.onAlarmMenuItemClicked(menuIntent)
        }
    }

    companion object {
        const val TAG = "AlarmListFragment"
    }
}
