/*
 * Mutable holder whose username stays null until it is assigned.
 */
package se.drarezo.pager.tags

class SecTagAddingModel {
	var username: String? = null
}
