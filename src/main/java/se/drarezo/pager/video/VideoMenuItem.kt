/*
 * Carries one menu item's four nullable strings through a Parcel: writeToParcel writes them and
 * CREATOR rebuilds an item through the Parcel constructor.
 */
package se.drarezo.pager.video

import android.os.Parcel
import android.os.Parcelable

// Holds the data of one menu item.
class VideoMenuItem() : Parcelable {
    var name: String? = null
    var icon: String? = null
    var type: String? = null
    var action: String? = null

    /**
     * Reads the strings in the same order writeToParcel writes them; changing either order alone
     * would swap field values.
     */
    protected constructor(`in`: Parcel) : this() {
        name = `in`.readString()
        icon = `in`.readString()
        type = `in`.readString()
        action = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeString(type)
        dest.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Android's Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<VideoMenuItem> {
        override fun createFromParcel(parcel: Parcel): VideoMenuItem {
            return VideoMenuItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoMenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
