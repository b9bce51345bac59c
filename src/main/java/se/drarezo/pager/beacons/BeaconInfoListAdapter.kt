/*
 * Supplies rows for a list of scanner entries, in list order. Each row shows the beacon's position
 * from BeaconDatabase when its id is known. Otherwise it shows the entry's id, with the name below
 * it when there is one. Each row also shows the distance, the seconds since the entry was last
 * seen and an icon for the beacon type.
 */
package se.drarezo.pager.beacons

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import java.util.Locale

import se.drarezo.pager.R

class BeaconInfoListAdapter(
    context: Context,
    private val entries: List<BeaconScannerListEntry>,
    private val beaconDatabase: BeaconDatabase,
) : ArrayAdapter<BeaconScannerListEntry>(context, 0, entries) {
    override fun hasStableIds(): Boolean = true

    /**
     * Row ids come from the hash of the entry id, so two entries with the same id share a row id.
     */
    override fun getItemId(position: Int): Long = entries[position].id.hashCode().toLong()

    override fun getViewTypeCount(): Int = 1

    override fun getItemViewType(position: Int): Int = -1

    override fun getCount(): Int = entries.size

    override fun isEmpty(): Boolean = entries.isEmpty()

    override fun areAllItemsEnabled(): Boolean = true

    override fun isEnabled(position: Int): Boolean = true

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        // Throws for a position past the end, whereas getItem returns null in that case.
        if (position >= count) {
            throw Exception("Attempt to get view for item that doesn't exist")
        }

        val entry = entries[position]

        // Reuses the recycled row when one is given, since there is only one row layout.
        val view =
            convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.beaconinfo_list_item, parent, false)

        val textView = view.findViewById<TextView>(R.id.textView)
        val id = entry.id
        val bc = beaconDatabase.findBeacon(id)
        if (bc != null) {
            textView.text = bc.position
        } else if (entry.name != null) {
            textView.text = "$id\n${entry.name}"
        } else {
            textView.text = id
        }

        val textViewDistance = view.findViewById<TextView>(R.id.textViewDistance)
        textViewDistance.text = String.format(Locale.getDefault(), "%.1f", entry.distance)

        val textViewTime = view.findViewById<TextView>(R.id.textViewTime)
        // lastSeen is compared with elapsedRealtime, so it must use that clock's milliseconds; for
        // example, 12500 ms ago shows "12 s" because integer division truncates.
        val nSeconds = (SystemClock.elapsedRealtime() - entry.lastSeen) / 1000
        textViewTime.text = String.format(Locale.getDefault(), "%d s", nSeconds)

        val icon = view.findViewById<ImageView>(R.id.beaconIcon)
        // IBeacon and Other both fall through to the generic icon.
        when (entry.beaconType) {
            BeaconInfo.BeaconType.Eddystone -> icon.setImageResource(R.drawable.ic_eddystone)
            BeaconInfo.BeaconType.WiFi -> icon.setImageResource(R.drawable.ic_wifi_beacon)
            else -> icon.setImageResource(R.drawable.ic_other_beacon)
        }

        return view
    }

    override fun getItem(position: Int): BeaconScannerListEntry? = if (position < count) entries[position] else null
}
