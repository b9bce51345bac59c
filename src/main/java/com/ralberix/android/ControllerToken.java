package com.ralberix.android;

/**
 * Marker interface without members.
 */
interface ControllerToken {
}
