/*
 * A RecyclerView adapter that renders a list of event entries as rows showing capture time, plate,
 * type, reasons, vehicle details, an image and status tags. Each row's holder forwards taps and
 * long presses to the constructor callbacks as the row's current adapter position. Selection is
 * kept as a list of positions. setSelectedItems replaces that list and refreshes only the rows
 * whose state changed, and bind reads it to decide how to highlight a row. Assigning a new list
 * redraws every row but leaves the selected positions as they are.
 */
package br.com.welvitor.monitoring.ui.event.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.ItemEventListBinding
import br.com.welvitor.monitoring.model.EventModel
import br.com.welvitor.monitoring.model.EventWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File
import java.util.Date

class EventAdapter(
    events: List<EventWrapper>,
    private val onClickListener: (position: Int) -> Unit,
    private val onLongClickListener: (position: Int) -> Boolean,
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    companion object {
        private const val TAG = "EventAdapter"
    }

    /**
     * Replacing the list triggers a full rebind through notifyDataSetChanged.
     */
    var list = events
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val _selectedItems: MutableList<Int> = mutableListOf()
    /**
     * This exposes the same backing list read-only, so callers see later changes made by
     * setSelectedItems.
     */
    val selectedItems: List<Int>
        get() = _selectedItems

    inner class EventViewHolder(private val binding: ItemEventListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The listeners are attached once per holder. adapterPosition is read at click time, so a
         * recycled or moved holder reports the position it currently occupies.
         */
        init {
            binding.root.setOnClickListener {
                onClickListener(this.adapterPosition)
            }
            binding.root.setOnLongClickListener {
                onLongClickListener(this.adapterPosition)
            }
        }

        /**
         * Holders are reused, so bind first resets every conditional view to a default state;
         * otherwise tags from the previously bound event would remain visible.
         */
        fun bind(item: EventWrapper) {
            // Hides the late tag
            binding.itemEventTagLate.visibility = View.GONE

            // Hides the new tag
            binding.itemEventTag.visibility = View.GONE

            val entry = item.data

            // Only an explicit false counts as unviewed; a null visualized flag shows no tags.
            if (item.visualized == false) {
                // Shows the new tag if not visualized
                binding.itemEventTag.visibility = View.VISIBLE

                // Check if the capture time is over 5 minutes
                if (entry.captureTime != null) {
                    val dt = DateTimeUtils.getDateFromString(entry.captureTime)
                    val now = Date().time
                    // EVENT_LATE_MILLIS is five minutes, so an unviewed event captured more than
                    // five minutes ago also gets the late tag.
                    if (now - dt.time > EventModel.EVENT_LATE_MILLIS) {
                        // Shows the late tag
                        binding.itemEventTagLate.visibility = View.VISIBLE
                    }
                }
            }

            binding.itemEventCaptureTime.text = DateTimeUtils.formatDateString(entry.captureTime, "dd/MM/yyyy HH:mm")
            binding.itemEventPlate.text = entry.getPlateToDisplay()?.trim()

            // Monitoring circle. Shows both circle and text when finished and
            // hides them both when not
            if (item.finished == true) {
                binding.itemEventMonitoringCircle.visibility = View.VISIBLE
                binding.itemEventMonitoringText.visibility = View.VISIBLE
            } else {
                binding.itemEventMonitoringCircle.visibility = View.GONE
                binding.itemEventMonitoringText.visibility = View.GONE
            }
            // A null event type text hides the view instead of leaving an empty line.
            val eventTypeText = entry.getVisibleEventType(binding.root.context)
            binding.itemEventEventType.visibility = if(eventTypeText != null) View.VISIBLE else View.GONE
            binding.itemEventEventType.text = eventTypeText

            // The reasons text is cleared when there are no occurrences so a recycled row does not
            // keep old text.
            if(!entry.occurrences.isNullOrEmpty()) {
                binding.itemEventReasons.text = entry.getOccurrenceReasons()
            } else {
                binding.itemEventReasons.text = null
            }

            binding.itemEventBrandmodelColor.text = entry.getBrandModelAndColorToDisplay()


            // Image
            val glideRequest = if (entry.imageFilePath != null) {
                // A stored image path loads that file; without one the placeholder drawable is
                // loaded, and either request shows ic_error if loading fails.
                Glide.with(binding.itemEventImage).load(File(entry.imageFilePath!!))
            } else {
                Glide.with(binding.itemEventImage).load(R.drawable.sentry_imgnotfound_large_748x480)
            }
            glideRequest
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_error)
                .into(binding.itemEventImage)

            // Selection is matched by adapter position, not by event, so the highlight stays on
            // the same positions after the list is replaced.
            if (selectedItems.contains(this.adapterPosition)) {
                this.itemView.setBackgroundColor(ContextCompat.getColor(this.itemView.context, R.color.event_item_background_selected))
                binding.itemEventSelectedCheck.visibility = View.VISIBLE
            } else {
                this.itemView.setBackgroundColor(ContextCompat.getColor(this.itemView.context, android.R.color.white))
                binding.itemEventImage.setBackgroundResource(R.color.event_item_image_background)
                binding.itemEventSelectedCheck.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val binding = ItemEventListBinding.inflate(LayoutInflater.from(parent.context))
        return EventViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // The binding uses the current list, so rows always reflect the latest assignment to list.
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = this.list.size

    /**
     * This builds the symmetric difference between the old and new selections and notifies only
     * those rows. For example, old [1, 3] and new [3, 5] give [5, 1], and row 3 is left untouched.
     */
    fun setSelectedItems(selected: List<Int>) {
        val adapterPositions: MutableList<Int> = mutableListOf()
        selected.forEach {
            if (!this._selectedItems.contains(it)) {
                adapterPositions.add(it)
            }
        }

        _selectedItems.forEach {
            if (!selected.contains(it)) {
                adapterPositions.add(it)
            }
        }

        // The stored selection is replaced before notifying so that the rebinding triggered by
        // notifyItemChanged reads the new selection in bind.
        _selectedItems.clear()
        _selectedItems.addAll(selected)

        adapterPositions.forEach {
            this.notifyItemChanged(it)
        }
    }
}
