/*
 * Call phases passed to the SIP stack's call-state callback.
 */
package se.drarezo.pager.sip

enum class SipCallState { Calling, Speaking, Finished }
