/*
 * Parcelable record of one role: its id, display name and user count.
 */
package se.drarezo.pager.login

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RoleInfo(
    val id: String,
    val name: String,
    val users: Int,
) : Parcelable
