/*
 * Parcelable holder for a camera's access token, name, format and URL, all nullable strings, so it
 * can travel in Intents and Bundles. CREATOR rebuilds an instance from a Parcel.
 */
package se.drarezo.pager.video

import android.os.Parcel
import android.os.Parcelable

class CameraItem() : Parcelable {

    var accessToken: String? = null
    var name: String? = null
    var format: String? = null
    var url: String? = null

    /**
     * The fields are read in the order writeToParcel writes them. Changing one order without the
     * other shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        accessToken = parcel.readString()
        name = parcel.readString()
        format = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(name)
        parcel.writeString(format)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CameraItem> {
        override fun createFromParcel(parcel: Parcel): CameraItem {
            return CameraItem(parcel)
        }

        override fun newArray(size: Int): Array<CameraItem?> {
            return arrayOfNulls(size)
        }
    }
}
