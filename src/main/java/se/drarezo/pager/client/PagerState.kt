/*
 * Holds the pager's in-memory state: session phase, connection and SIP flags, per-server status
 * text, and a priority-ordered list of display items. Changes to the display list run under that
 * list's own lock. Registered IAlarmListeners are then notified with a snapshot array plus what
 * changed. add replaces any item with the same id and sending client before inserting, so it
 * produces a removal notification followed by an addition notification.
 */
package se.drarezo.pager.client

import android.util.Log
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.pager.models.ServerInfoModel

class PagerState {

    var sessionState: PagerSessionState = PagerSessionState.WAITING_FOR_FIRST_CONNECTION

    private val tag = "PagerState"
    /**
     * Setting status 4 latches hasBeenConnected to true; no other value clears it, only reset()
     * does.
     */
    var onlineStatus: Int = 0
        set(value) {
            field = value
            if (value == 4) {
                hasBeenConnected = true
            }
        }
    var hasBeenConnected: Boolean = false
    var onlineServer: String? = null
    var siteText: String = ""
    /**
     * Holds one entry per sending client, created on demand by setStatusText; unlike displayItems,
     * this list is not accessed under a lock.
     */
    val serverInfoItems: MutableList<ServerInfoModel> = ArrayList()
    var networkState: Int = 0
    var isSipRegistered: Boolean = false
    var isSipInCall: Boolean = false
    var menuItems: String? = null
    /**
     * add keeps this list sorted by descending priority; access is guarded by synchronizing on the
     * list itself.
     */
    private val displayItems: MutableList<DisplayItemModel> = ArrayList()
    private val alarmListeners: MutableList<IAlarmListener> = ArrayList()

    /**
     * Does a linear search by sending client; a miss appends a new model with empty status text,
     * so repeated calls for one client reuse a single entry.
     */
    private fun getOrCreateServerInfo(sendingClientId: Int): ServerInfoModel =
            serverInfoItems.firstOrNull { model: ServerInfoModel -> model.sendingClient == sendingClientId }
                    ?: ServerInfoModel().apply {
                        sendingClient = sendingClientId
                        statusText = ""
                    }.also {
                        serverInfoItems.add(it)
                    }

    private fun notifyAlarmListeners(addedItem: DisplayItemModel?, removedItemId: Long, sendingClient: Int, clear: Boolean) {
        // CRITICAL: Always make a copy of the array before notifying listeners
        val activeAlarmsCopy = synchronized(displayItems) { displayItems.toTypedArray() }
        synchronized(alarmListeners) {
            for (listener in alarmListeners) {
                listener.onActiveAlarmsChanged(
                    AlarmChange(
                        activeAlarmsCopy,
                        addedItem,
                        removedItemId,
                        sendingClient,
                        clear
                    )
                )
            }
        }
    }

    fun add(dim: DisplayItemModel) {
        synchronized(displayItems) {
            // Replaces any earlier item with the same id and client; remove re-enters the lock
            // already held and fires its own notification first.
            remove(dim.id, dim.sendingClient)
            Log.d(tag, "Add id ${dim.id} from ${dim.sendingClient}")

            // Find the insertion point to maintain priority order (highest priority first)
            var insertIndex = 0
            // Skipping items with priority >= the new one places it after its equals, so ties keep
            // arrival order: priorities [5,3,1] plus a new 3 stop at index 2, giving [5,3,3,1].
            while (insertIndex < displayItems.size &&
                    displayItems[insertIndex].priority >= dim.priority) {
                insertIndex++
            }

            // Insert at the correct position
            displayItems.add(insertIndex, dim)
        }
        // An addition reports removedItemId 0 and sendingClient 0.
        notifyAlarmListeners(dim, 0L, 0, false)
    }

    fun addActiveAlarmListener(listener: IAlarmListener) {
        synchronized(alarmListeners) {
            alarmListeners.add(listener)
        }
    }

    fun clearBySendingClient(sendingClient: Int) {
        Log.d(tag, "Clear all from $sendingClient")
        synchronized(displayItems) {
            // Matches are collected first and removed afterwards so the for loop never modifies
            // the list it iterates.
            val toRemove: MutableList<DisplayItemModel> = ArrayList()
            for (dim in displayItems) {
                if (dim.sendingClient == sendingClient) {
                    toRemove.add(dim)
                }
            }
            for (dim in toRemove) {
                displayItems.remove(dim)
            }
        }
        // Listeners get clear=true even when nothing matched.
        notifyAlarmListeners(null, 0, sendingClient, true)
    }

    /**
     * Returns a copy taken under the lock, in priority order.
     */
    val displayItemArray: Array<DisplayItemModel> get() = synchronized(displayItems) {
        displayItems.toTypedArray()
    }

    fun getServerInfoItemsArray(): Array<ServerInfoModel> {
        return serverInfoItems.toTypedArray()
    }

    /**
     * Removes only the first item matching both id and client and returns whether one was removed;
     * listeners are notified either way.
     */
    fun remove(id: Long, sendingClient: Int): Boolean {
        Log.d(tag, "Remove id $id from $sendingClient")
        var itemFound = false
        synchronized(displayItems) {
            val iterator = displayItems.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model.id == id && model.sendingClient == sendingClient) {
                    itemFound = displayItems.remove(model)
                    break
                }
            }
        }
        notifyAlarmListeners(null, id, sendingClient, false)
        return itemFound
    }

    fun removeActiveAlarmListener(listener: IAlarmListener?) {
        synchronized(alarmListeners) {
            // Removing a listener that was never added, or null, only logs an error.
            if (!alarmListeners.remove(listener)) {
                Log.e(tag, "Attempt to remove a non-existing alarm listener.")
            }
        }
    }

    /**
     * Resets only connection and session fields; display items, server info, site text and menu
     * items are kept.
     */
    fun reset() {
        sessionState = PagerSessionState.WAITING_FOR_FIRST_CONNECTION
        onlineStatus = 0
        hasBeenConnected = false
        onlineServer = null
        isSipInCall = false
        isSipRegistered = false
        networkState = 0
    }

    fun setStatusText(sendingClient: Int, statusText: String?) {
        val model = getOrCreateServerInfo(sendingClient)
        model.statusText = statusText
    }

    /**
     * An empty list yields 0, the same value as a list whose items all have priority 0.
     */
    val highestAlarmPriority: Int get() {
        return synchronized(displayItems) {
            // Return the highest priority among the display items, or 0 if there are none
            displayItems.maxOfOrNull { it.priority } ?: 0
        }
    }

    val numberOfDisplayItems: Int get() = synchronized(displayItems) {
        displayItems.size
    }

    /**
     * Callbacks run on whichever thread changed the list, while that thread holds the
     * alarmListeners lock.
     */
    fun interface IAlarmListener {
        /*
         The alarm array is a copy, and it's safe to iterate over it even if the list is modified.
         */
        fun onActiveAlarmsChanged(change: AlarmChange)
    }

    /**
     * As an inner class, each instance also holds a reference to its PagerState. removedItemId
     * carries the requested id on removals and 0 otherwise; clear is true only when the change
     * comes from clearBySendingClient.
     */
    inner class AlarmChange(val activeAlarms: Array<DisplayItemModel>, val addedItem: DisplayItemModel?, val removedItemId: Long, val sendingClient: Int, val clear: Boolean)
}
