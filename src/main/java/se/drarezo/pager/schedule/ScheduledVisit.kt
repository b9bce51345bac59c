/*
 * Groups actions into one visit block. Start, header and assignment come from the first action and
 * end comes from the last one, which relies on the setter sorting the list. isFinished and
 * isSynced need every action to match.
 */
package se.drarezo.pager.schedule

import java.util.Date

class ScheduledVisit : ScheduledBlock() {

    enum class CollisionStatus{
        None,
        Head,
        Tail,
        Middle
    }

    var actions: ArrayList<ScheduledAction> = arrayListOf()
        set(act:ArrayList<ScheduledAction>) {
            field = act
            act.sort()
        }
    public var collisionStatus: CollisionStatus = CollisionStatus.None

    val isFinished:Boolean get() {
        // An empty action list counts as finished, and likewise as synced.
        for(action in actions) if(action.status != ScheduledAction.STATUS_FINISHED) return false
        return true
    }

    val isSynced:Boolean get() {
        for(action in actions) if(!action.isSynced) return false
        return true
    }

    val assignedName: String?
        get() = actions.firstOrNull()?.assignedName

    val header: String
        get() = actions.firstOrNull()?.targetName?:""

    // Far-future fallback when there are no actions
    override val end: Date
        get() = actions.lastOrNull()?.end?:Date(3000, 1, 1)

    override val start: Date
        get() = actions.firstOrNull()?.start?:Date(3000, 1, 1)

    override val isVisit: Boolean
        get() = true

    val isAssigned: Boolean
        get() = actions.firstOrNull()?.isAssigned?:false
}
