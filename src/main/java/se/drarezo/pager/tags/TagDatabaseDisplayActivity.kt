/*
 * Lists every tag held in the injected TagDatabase as plain text rows, one row per entry, each
 * showing its TagData's string form.
 */
package se.drarezo.pager.tags

import android.app.ListActivity
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import javax.inject.Inject

import se.drarezo.pager.PagerApplication

class TagDatabaseDisplayActivity : ListActivity() {
    @Inject
    lateinit var tagDatabase: TagDatabase

    private var tagList: ArrayList<TagData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as PagerApplication).component().inject(this)
        tagList = tagDatabase.getAll()

        listAdapter = ArrayAdapter(
            /* context = */ this,
            /* resource = */ android.R.layout.simple_list_item_1,
            /* objects = */ tagList as ArrayList<TagData>
        )
    }

    /**
     * A click on an item only gets the default handling.
     */
    @Deprecated("Deprecated in Java")
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {

        super.onListItemClick(l, v, position, id)
    }
}
