/*
 * Holds the current schedule in memory and rebuilds view models from it. download requests
 * PL_GET_ACTIONS through RpcClient only when the advertised version is newer than the stored one,
 * and applyVersionedActions decodes the reply and accepts it only if its version is still newer.
 * updateModels then turns each ActionDto into a ScheduledAction, merges changes kept in
 * ScheduleDatabase, builds a fresh ScheduleContext and notifies listeners. Schedule state is
 * guarded by lock, and the listener list by its own monitor. clear resets to an empty version-0
 * schedule, and the constructor runs it so the getters have data from the start.
 */
package se.drarezo.pager.schedule

import android.app.Application
import android.content.Intent
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.logging.IBxoLog

@Singleton
class ScheduleStore @Inject constructor(private val rpcClient: RpcClient, private val log: IBxoLog, context: Application?) {
    /**
     * Guards actionsDto, version, scheduleContext, actions and nextActionId.
     */
    private val lock = Any()
    private var actionsDto: ActionsDto? = null
    private var version = 0
    private var scheduleContext = ScheduleContext()
    private var actions: MutableList<ScheduledAction> = ArrayList()
    /**
     * Nothing here resets this counter, so each rebuild hands out new, ever-increasing ids.
     */
    private var nextActionId: Long = 1
    private val listeners = ArrayList<DataChangeListener>()
    private val database: ScheduleDatabase = ScheduleDatabase.getDatabase(context)

    /**
     * Properties initialise in declaration order, so database and listeners already exist when
     * clear runs updateModels here; moving this block above them would break construction.
     */
    init {
        this.clear()
    }

    private fun toScheduledAction(a: ActionDto): ScheduledAction {
        val scheduledAction = ScheduledAction()
        // Post-increment: the first action built gets 1, the next gets 2.
        scheduledAction.actionId = this.nextActionId++
        scheduledAction.actionName = a.actionName!!
        scheduledAction.actionStartId = a.actionStartId
        scheduledAction.alottedTime = a.duration
        scheduledAction.assignedId = a.assignedId
        scheduledAction.assignedUser = a.user
        scheduledAction.assignedName = a.user
        scheduledAction.category = a.category!!
        scheduledAction.categoryType = a.categoryType
        scheduledAction.color = a.color
        scheduledAction.decidedId = a.decidedId
        scheduledAction.description = a.description!!
        scheduledAction.reminderDelay = a.reminderDelay
        scheduledAction.isReminderEnabled = a.isReminderEnabled
        // Each Date takes epoch milliseconds, so a value of 0 becomes the epoch itself.
        scheduledAction.start = Date(a.startTime)
        scheduledAction.startedTime = Date(a.startedTime)
        scheduledAction.finishedTime = Date(a.finishedTime)
        scheduledAction.targetId = a.targetId!!
        scheduledAction.targetName = a.targetName!!
        // Runs last because the intents read actionId and start, which must already be set.
        scheduledAction.options = this.buildMenuItems(a.options, scheduledAction)
        return scheduledAction
    }

    private fun applyVersionedActions(versionedActionsData: JSONObject) {
        try {
            val data = versionedActionsData.getJSONObject("data")

            val actions = ActionsDto()
            // The version sits at the top level, while every other field comes from the nested
            // "data" object.
            actions.version = versionedActionsData.getInt("version")
            actions.user = data.getString("user")
            actions.timeZone = data.getString("timeZoneId")
            actions.from = data.getLong("from")
            actions.to = data.getLong("to")

            // Each activeParts entry must be an object with an integer "id" and a string "name".
            val partIds = data.getJSONArray("activeParts")
            val parts = ArrayList<PartDto>(partIds.length())
            for (i in 0..<partIds.length()) {
                val partId = partIds.getJSONObject(i)
                parts.add(PartDto(partId.getInt("id"), partId.getString("name")))
            }

            actions.activeParts = parts
            actions.actions = ScheduleDeserializer.deserializeActionArray(data.getJSONArray("actions"))

            val newVersion = versionedActionsData.getInt("version")
            // Parsing happens outside the lock, and only the version check and swap are done under
            // it.
            synchronized(lock) {
                // Strictly newer only: with version 5 stored, another version 5 is logged and
                // dropped.
                if (newVersion > version) {
                    version = newVersion
                    actionsDto = actions
                    // JVM monitors are reentrant, so updateModels takes lock again, and listeners
                    // run while this thread still holds it.
                    this.updateModels()
                } else {
                    log.log(
                        4,
                        "ScheduleStore",
                        "Received a schedule database with an older version number than the current one"
                    )
                }
            }
        } catch (e: JSONException) {
            // Malformed data is logged and rethrown, and the previous schedule stays in place.
            log.log(5, "ScheduleStore", "Exception while decoding schedule database.")
            e.printStackTrace()
            // The rethrow lets the reply handler in download report onFailure.
            throw e
        }
    }

    private fun notifyListeners() {
        var listeners: MutableList<DataChangeListener>
        synchronized(this.listeners) {
            // Make a copy of the listener list - callback can then modify the listener list without getting a ConcurrentModificationException in this loop
            listeners = ArrayList(this.listeners)
        }
        for (listener in listeners) {
            listener.onDataChanged()
        }
    }

    private fun buildMenuItems(options: Collection<ActionOptionDto>, scheduledAction: ScheduledAction): Collection<MenuItemModel> {
        val result: MutableCollection<MenuItemModel> = ArrayList(options.size)
        for (option in options) {
            val menuItem = MenuItemModel()

            menuItem.text = option.text
            menuItem.icon = option.icon

            val type = option.type
            if (!type.isNullOrEmpty()) {
                // The prefix is cut by length: "rpc:X" gives method "X", with option.action as the
                // server context, client id 1 and timeout 10.
                if (type.startsWith("rpc:")) {
                    val rpc = type.substring(4)
                    menuItem.intent = createRpcIntent(1, rpc, option.action, 10, scheduledAction)
                } else if (type.startsWith("planning:")) {
                    // "planning:" is nine characters, so "planning:Y" gives command "Y"; types
                    // with neither prefix get no intent.
                    val command = type.substring(9)
                    menuItem.intent = createPlanningIntent(command, scheduledAction)
                }
            }
            // Submenus are built recursively for the same action, so their intents carry the same
            // ids.
            menuItem.setOptions(buildMenuItems(option.options, scheduledAction).toTypedArray())
            result.add(menuItem)
        }
        return result
    }

    fun addListener(listener: DataChangeListener) {
        synchronized(this.listeners) {
            this.listeners.add(listener)
        }
    }

    fun clear() {
        synchronized(lock) {
            // With version 0, any later download whose version is at least 1 is accepted.
            val newDto = ActionsDto()
            newDto.actions = emptyList<ActionDto>()
            newDto.activeParts = emptyList<PartDto>()
            newDto.user = ""
            newDto.timeZone = "UTC"
            this.actionsDto = newDto
            this.version = 0
            this.updateModels()
        }

        this.log.log(2, "ScheduleStore", "Deleted all schedule data")
    }

    fun download(version: Int, callback: IScheduleDownloadCallback?) {
        this.log.log(
            2,
            "ScheduleStore",
            "Latest schedule db version is: " + version + ", current version is: " + this.version
        )

        // A version of -1 skips the download entirely.
        if (version == -1) {
            return
        }

        // The newer-version check is made again in applyVersionedActions, because another reply
        // may land first.
        if (version > this.version) {
            val scope = this.rpcClient.createScope()
            scope.callRpc("PL_GET_ACTIONS", "", object : RpcClient.RpcReplyListener {
                override fun errorOccurred() {
                    log.log(5, "ScheduleStore", "Error downloading schedule database")
                    // The scope is destroyed on both the error and the reply paths.
                    scope.destroy()
                    callback?.onFailure()
                }

                override fun replyReceived(data: JSONObject) {
                    // onDownloadCompleted fires before the data is applied. onSuccess fires
                    // afterwards, or onFailure if the data could not be decoded.
                    scope.destroy()
                    callback?.onDownloadCompleted()
                    try {
                        applyVersionedActions(data)
                    } catch (e: JSONException) {
                        callback?.onFailure()
                        return
                    }
                    callback?.onSuccess()
                }

                override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                    log.log(
                        2,
                        "ScheduleStore",
                        "Schedule download status updated. isWaitingForConnection = " + isWaitingForConnection + ", isCallSent = " + isCallSent
                    )
                }
            })
        }
    }

    fun removeListener(listener: DataChangeListener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener)
        }
    }

    fun updateModels() {
        synchronized(lock) {
            scheduleContext = ScheduleContext()
            // The non-null assertions hold because clear sets actionsDto during construction.
            scheduleContext.user = actionsDto!!.user
            scheduleContext.setFrom(actionsDto!!.from)
            scheduleContext.setTo(actionsDto!!.to)
            scheduleContext.timeZoneId = actionsDto!!.timeZone

            // A new list replaces the old one, so a list returned earlier by getActions is no
            // longer changed by the store.
            this.actions = ArrayList<ScheduledAction>()

            for (action in actionsDto!!.actions) {
                val sa = toScheduledAction(action)

                // Stored changes are looked up by decidedId and assignedId and reapplied on every
                // rebuild, since the models are always rebuilt from the raw DTOs.
                val changes = this.database.getActionChangesForAction(sa.decidedId, sa.assignedId)
                sa.applyActionChanges(changes)

                this.actions.add(sa)
            }
        }
        this.notifyListeners()
    }

    interface IScheduleDownloadCallback {
        fun onDownloadCompleted()
        fun onFailure()
        fun onSuccess()
    }

    fun getActions(): List<ScheduledAction> {
        synchronized(lock) {
            // Returns the internal list itself, not a copy; the lock only ensures the current
            // reference is read.
            return actions
        }
    }

    fun getActionsDto(): ActionsDto? {
        synchronized(lock) {
            return actionsDto
        }
    }

    fun getScheduleContext(): ScheduleContext {
        synchronized(lock) {
            return scheduleContext
        }
    }

    companion object {
        private fun createPlanningIntent(command: String, action: ScheduledAction): Intent {
            val intent = Intent()
            intent.putExtra("menuCommand", "PLANNING")
            intent.putExtra("method", command)
            intent.putExtra("actionId", action.actionId)
            intent.putExtra("actionStartId", action.actionStartId)
            intent.putExtra("decidedId", action.decidedId)
            intent.putExtra("assignedId", action.assignedId)
            // start is set in toScheduledAction before the menus are built, so this assertion
            // holds on that path.
            intent.putExtra("scheduledTime", action.start!!.getTime())
            return intent
        }

        private fun createRpcIntent(serverClientId: Int, method: String, serverContext: String?, clientTimeout: Int, action: ScheduledAction): Intent {
            val i = Intent()
            i.putExtra("menuCommand", "RPC")
            i.putExtra("serverClientId", serverClientId)
            i.putExtra("method", method)
            i.putExtra("serverContext", serverContext)
            i.putExtra("clientTimeout", clientTimeout)
            // Unlike the planning intent, the four ids travel together, so CompositeActionId must
            // be Parcelable or Serializable for this putExtra overload.
            i.putExtra(
                "actionId",
                CompositeActionId(
                    action.actionId,
                    action.decidedId,
                    action.assignedId,
                    action.actionStartId
                )
            )
            i.putExtra("scheduledTime", action.start!!.getTime())
            return i
        }
    }
}
