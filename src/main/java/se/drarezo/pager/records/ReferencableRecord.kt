/*
 * Holds the id and display name of one option of a reference field.
 */
package se.drarezo.pager.records

data class ReferencableRecord(
    val id: String,
    val name: String
) {
    /**
     * Returns only the name, so any widget that renders items through toString shows the name
     * rather than the id.
     */
    override fun toString(): String {
        return name
    }
}
