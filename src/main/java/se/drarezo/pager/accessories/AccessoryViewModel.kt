/*
 * Holds one accessory's decoded details and flags as observable fields for data binding. Each
 * field starts null until it is set.
 */
package se.drarezo.pager.accessories

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

class AccessoryViewModel : ViewModel() {
    val wirelessCode = ObservableField<String>()
    val vendor = ObservableField<String>()
    val model = ObservableField<String>()
    val alarmId = ObservableField<String>()
    val alarmType = ObservableField<String>()
    val tagId  = ObservableField<String>()
    val deviceType  = ObservableField<String>()
    val isAlreadyProgrammed = ObservableField<Boolean>()
    val isReadOnly = ObservableField<Boolean>()
}
