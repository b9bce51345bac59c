/*
 * Parcelable bundle of a tag serial number, username and secret bytes, so it can be passed between
 * Android components; writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package se.drarezo.pager.tags

import android.os.Parcel
import android.os.Parcelable

class SecTagData(var serialNumber: String, var username: String, var secret: ByteArray) : Parcelable{

    /**
     * Reads the fields back in the order writeToParcel wrote them; any null read throws through
     * the !! operator.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readString()!!,
        parcel.createByteArray()!!) {

    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialNumber)
        parcel.writeString(username)
        parcel.writeByteArray(secret)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SecTagData> {
        override fun createFromParcel(parcel: Parcel): SecTagData {
            return SecTagData(parcel)
        }

        override fun newArray(size: Int): Array<SecTagData?> {
            return arrayOfNulls(size)
        }
    }
}
