/*
 * Presence tag record whose field value is printed alongside the tag id.
 */
package se.drarezo.pager.tags

class PresenceTagData(id: String, actionType: String,
                      val fieldIdValue: String
) : TagData(id, actionType) {

    override fun toString(): String {
        return "Presence: $fieldIdValue S/N:${this.id}"
    }
}
