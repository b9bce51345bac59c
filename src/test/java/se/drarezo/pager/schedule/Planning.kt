package se.drarezo.pager.schedule

import android.database.sqlite.SQLiteOpenHelper
import org.robolectric.util.ReflectionHelpers

/** A PL_GET_ACTIONS reply, as the alarm server gives one: the user's planning and its actions. */
fun planningReply(version: Int, user: String, vararg actions: String) =
    """{"version":$version,"data":{"user":"$user","timeZoneId":"UTC","from":0,"to":86400000,""" +
        """"activeParts":[{"id":1,"name":"Ward 5"}],"actions":[${actions.joinToString(",")}]}}"""

/** One planned action; an empty user leaves it unassigned. */
fun actionJson(decidedId: Int, targetId: String, time: Long, user: String = "", assignedId: Int = 0,
               reminderEnabled: Boolean = false, reminderDelay: Int = 0, categoryType: Int = 0) =
    """{"actionName":"Medication","assignedId":$assignedId,"category":"Care","categoryType":$categoryType,"color":0,""" +
        """"decidedId":$decidedId,"description":"","duration":1800,"actionStartId":0,"finishedTime":0,"startedTime":0,""" +
        """"targetId":"$targetId","targetHeader":"Room 17","time":$time,"user":"$user",""" +
        """"isReminderEnabled":$reminderEnabled,"reminderDelay":$reminderDelay}"""

/** ScheduleDatabase is one per process, opened with the first application; each test has its own. */
fun resetScheduleDatabase() {
    ReflectionHelpers.getStaticField<ScheduleDatabase?>(ScheduleDatabase::class.java, "instance")?.let {
        ReflectionHelpers.getField<SQLiteOpenHelper>(it, "openHelper").close()
    }
    ReflectionHelpers.setStaticField(ScheduleDatabase::class.java, "instance", null)
}
