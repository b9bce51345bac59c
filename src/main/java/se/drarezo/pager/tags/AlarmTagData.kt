/*
 * Tag record carrying an alarm id and type, printed before the inherited tag id.
 */
package se.drarezo.pager.tags

class AlarmTagData(id: String, actionType: String,
                   val alarmId: String,
                   val alarmType: String,
) : TagData(id, actionType) {

    override fun toString(): String {
        return "Alarm: $alarmType $alarmId S/N:${this.id}"
    }
}
