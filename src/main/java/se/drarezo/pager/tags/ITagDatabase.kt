/*
 * Lookup and download contract for stored tags; lookups may return null.
 */
package se.drarezo.pager.tags

import java.util.ArrayList

interface ITagDatabase {
    fun findTag(id: String?): TagData?
    val all: ArrayList<TagData>?
    fun download(tagDatabaseVersion: Int)
}
