/*
 * Holds one integer network state, exposed read-only as state.
 */
package se.drarezo.pager.client

class NetworkReport(val state: Int)
