/*
 * Command that adds one activation with its priority, notification options, colour, menu flags and
 * text.
 */
package se.drarezo.pager.sms

data class AddActivationSms(
    val activationId: Long,

    val timeStamp: Long,

    /**
     * 0 to 100
     */
    val priority: Int,

    val options: SmsNotificationOptions,

    val color: SmsColor,

    val menuFlags: Int,

    val text: String
) : SmsCommand
