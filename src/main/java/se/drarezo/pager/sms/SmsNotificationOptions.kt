package se.drarezo.pager.sms

/**
 * The flags character of an add-activation SMS: bit 0 swap to call, bit 1 caller id, the rest the
 * default permissions.
 */
data class SmsNotificationOptions(
    val swapToCall: Boolean,

    val callerId: Boolean,

    val defaultPermissions: Int
)
