/*
 * Shows a list of menu items, using a single column or a grid. newInstance packs the items and the
 * column count into the fragment arguments, onCreate unpacks them, and onCreateView picks a layout
 * manager and builds the adapter. The host context must implement
 * OnListFragmentInteractionListener, which onAttach checks and onDetach clears. menuItems is
 * filled only when arguments exist, so the fragment must be created through newInstance.
 */
package se.drarezo.pager.ui.optionsview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.drarezo.pager.R
import se.drarezo.pager.models.MenuItemModel

/**
 * A fragment representing a list of Items.
 */
class GlobalOptionFragment : Fragment() {
    private var columnCount = 1
    private var listener: OnListFragmentInteractionListener? = null
    private lateinit var menuItems: Array<MenuItemModel>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            // Attaching to a host without the listener interface fails immediately.
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            columnCount = args.getInt("column-count")
            // The "items" array must be present, and every element is cast to MenuItemModel, so
            // any other Parcelable throws ClassCastException.
            args.getParcelableArray("items")!!.let { menuItemParcels ->
                val menuItemModels = mutableListOf<MenuItemModel>()
                for (menuItemParcel in menuItemParcels) {
                    menuItemModels.add(menuItemParcel as MenuItemModel)
                }
                menuItems = menuItemModels.toTypedArray()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_globaloption_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            val context = view.getContext()
            // This runs only when the inflated root is a RecyclerView. A count of 1 or less,
            // including the 0 returned for a missing key, gives a vertical list, while 3 gives a
            // three-column grid.
            view.layoutManager = when {
                columnCount <= 1 -> LinearLayoutManager(context)
                else -> GridLayoutManager(context, columnCount)
            }
            view.adapter = GlobalOptionRecyclerViewAdapter(context, menuItems, listener)
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Clears only the fragment's own reference; an adapter that was already built keeps the
        // listener it received.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnListFragmentInteractionListener {
        fun onGlobalOptionSelected(menuIntent: Intent?)

        fun onGlobalOptionsSubMenuSelected(
            menuTitle: String,
            options: List<MenuItemModel>
        )
    }

    companion object {

        @JvmStatic
        fun newInstance(menuItems: List<MenuItemModel>, columnCount: Int) =
            GlobalOptionFragment().apply {
                arguments = Bundle().apply {
                    putInt("column-count", columnCount)
                    // The list is stored as a Parcelable array, which is read back and cast in
                    // onCreate.
                    putParcelableArray("items", menuItems.toTypedArray<Parcelable>())
                }
            }
    }
}
