/*
 * Holds the registration screen's observable state as LiveData, starting with scanning off, a
 * placeholder verification code and empty status, server and timestamp texts.
 */
package se.drarezo.pager.provisioning

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RegistrationViewModel : ViewModel() {
    var isScanning = MutableLiveData(false)
    var verificationCode = MutableLiveData("######")
    var statusText = MutableLiveData("")
    var detailedStatus = MutableLiveData("")
    var usedServerIp = MutableLiveData("")
    var serverTimeStamp = MutableLiveData("")
    var isIpSettingAvailable = MutableLiveData(false)
}
