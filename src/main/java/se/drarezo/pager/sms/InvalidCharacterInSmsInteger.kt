/*
 * Exception with no message, cause or fields of its own.
 */
package se.drarezo.pager.sms

class InvalidCharacterInSmsInteger : Exception()
