/*
 * Holds the four optional strings of an in-call button and makes them Parcelable, so instances can
 * be written to and rebuilt from a Parcel.
 */
package se.drarezo.pager.sip

import android.os.Parcel
import android.os.Parcelable

class InCallButtonItem(
    val name: String?,
    val icon: String?,
    val type: String?,
    val action: String?
) : Parcelable {
    /**
     * Reads must follow the same order that writeToParcel writes; reordering either side silently
     * swaps field values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(type)
        parcel.writeString(action)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InCallButtonItem> {
        override fun createFromParcel(parcel: Parcel) = InCallButtonItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<InCallButtonItem>(size)
    }
}
