/*
 * Command that removes the activations whose ids are listed.
 */
package se.drarezo.pager.sms

data class RemoveActivationsSms(
    val activationIds: LongArray
) : SmsCommand
