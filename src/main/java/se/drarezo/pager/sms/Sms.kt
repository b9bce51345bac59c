package se.drarezo.pager.sms

/**
 * A decoded SMS: its session, sequence number and the command it carries.
 */
data class Sms(
    val sessionId: Int,

    val sequence: Int,

    val command: SmsCommand
)
