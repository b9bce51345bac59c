/*
 * Groups an action's four IDs in one mutable object that can be written to a Parcel and printed
 * for logs. Because the fields are var, code holding a reference, as ActionChangeManager's tracked
 * list does, sees later ID updates.
 */
package se.drarezo.pager.schedule

import android.os.Parcel
import android.os.Parcelable

/*
 * The composite action ID is made up from a bunch of different IDs.
 *
 * All of these may be 0 if unknown.
 */
class CompositeActionId(
    var internalActionId: Long,
    var decidedActionId: Int,
    var assignedActionId: Int,
    var actionStartId: Int
)
: Parcelable {
    /**
     * Reads must follow writeToParcel's order, one long then three ints, or the IDs get mixed up.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(internalActionId)
        parcel.writeInt(decidedActionId)
        parcel.writeInt(assignedActionId)
        parcel.writeInt(actionStartId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CompositeActionId(internalActionId=$internalActionId, decidedActionId=$decidedActionId, assignedActionId=$assignedActionId, actionStartId=$actionStartId)"
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it, and newArray returns an array of
     * nulls to be filled.
     */
    companion object CREATOR : Parcelable.Creator<CompositeActionId> {
        override fun createFromParcel(parcel: Parcel): CompositeActionId {
            return CompositeActionId(parcel)
        }

        override fun newArray(size: Int): Array<CompositeActionId?> {
            return arrayOfNulls(size)
        }
    }
}
