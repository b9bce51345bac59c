/*
 * Shows a list of strings as RecyclerView rows inflated from list_item_user and reports a tapped
 * row by passing its string to the supplied ItemClickListener. The adapter keeps the caller's list
 * object itself, not a copy, and reads it both when binding and when a click arrives.
 */
package se.drarezo.pager.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import se.drarezo.pager.R

class UserAdapter(myDataset: ArrayList<String>, private val clickListener: ItemClickListener) : RecyclerView.Adapter<UserAdapter.MyViewHolder>() {
    private val dataset: ArrayList<String> = myDataset

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up with findViewById on every access, not cached in the holder.
         */
        val textView: TextView
            get() = view.findViewById(R.id.textView)

    }

    interface ItemClickListener {
        fun onItemClicked(item: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_user, parent, false)
        )
    }

    /**
     * The string is read from dataset when the click happens, not captured at bind time.
     */
    private fun handleItemClick(adapter: UserAdapter, position: Int, view: View) {
        adapter.clickListener.onItemClicked(adapter.dataset[position])
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.textView.text = dataset[position]
        // The listener is replaced on every bind and reports the item at the row's current
        // position when clicked.
        holder.view.setOnClickListener { view ->
            val current = holder.adapterPosition
            // adapterPosition is NO_POSITION when the row's item was removed or its layout is
            // pending, so the click is dropped instead of indexing dataset with -1.
            if (current != RecyclerView.NO_POSITION) {
                handleItemClick(this@UserAdapter, current, view)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
