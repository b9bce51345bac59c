/*
 * Check-in tag record; toString shows the target header and tag id, but not targetId.
 */
package se.drarezo.pager.tags

class CheckInTagData(id: String, actionType: String, val targetId: String, val targetHeader: String ) : TagData(id, actionType) {

    override fun toString(): String {
        return "CheckIn: $targetHeader S/N:${this.id}"
    }
}
