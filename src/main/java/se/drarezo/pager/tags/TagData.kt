/*
 * Base record for an action tag: its id and the action type string that picks the subclass built
 * by the parser.
 */
package se.drarezo.pager.tags

open class TagData(val id: String, val actionType: String)
