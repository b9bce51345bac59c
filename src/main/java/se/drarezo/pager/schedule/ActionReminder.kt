/*
 * Plain mutable holder for one reminder's fields, all initially empty.
 */
package se.drarezo.pager.schedule

import java.util.Date

class ActionReminder {

    var actionName: String? = null
    var targetId: String? = null
    var dueTime: Date? = null
    var reminderId: Int = 0

}
