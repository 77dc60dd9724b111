/*
 * Builds one inflated row per occurrence of an event in the event details screen and fills in the
 * event's combined list of reasons. setOccurrencesOnLayout walks the occurrences in order, sets
 * the date, visibility, reasons, bos, procedure and description on each row, and then appends the
 * row. For a finished event it greys out the row headers. When an occurrence has a vehicle
 * attachment, a Glide file request is started, and VehicleImageListener reveals the image once it
 * arrives, after the row is already in the layout. The fragment supplies the context, the
 * lifecycle for Glide and the activity used to reach the UI thread.
 */
package br.com.welvitor.monitoring.ui.event.details

import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.FragmentEventDetailsBinding
import br.com.welvitor.monitoring.databinding.ItemEventOccurrenceBinding
import br.com.welvitor.monitoring.glide.GlideUrlBuilder
import br.com.welvitor.monitoring.model.EventWrapper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource

import java.io.File

class OccurrenceBinder(
    val fragment: Fragment,
    val glideUrlBuilder: GlideUrlBuilder
) {

    /**
     * Glide listener for one row's vehicle image; it keeps that row's binding, so the result lands
     * in the row that asked for it even though the request finishes after the row was added.
     */
    class VehicleImageListener(
        private val occurrenceView: ItemEventOccurrenceBinding,
        private val fragment: Fragment,
        private val vehicleImageId: String
    ) : RequestListener<File> {
        companion object {
            private const val TAG = "VehicleImageListener"
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?, target: Target<File>,
            isFirstResource: Boolean
        ): Boolean {
            val logMessage = "Failed to load occurrence vehicle image $vehicleImageId"
            if (e != null) {
                Logger.e(TAG, logMessage, e)
            } else {
                Logger.e(TAG, logMessage)
            }
            // Returning false lets Glide continue its normal failure handling; the image and its
            // title are left untouched.
            return false
        }

        override fun onResourceReady(
            imageFile: File?,
            model: Any?,
            target: Target<File>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (imageFile != null) {
                // With submit() the callback may arrive off the main thread, so the view changes
                // are posted to the UI thread; the image is shown from the downloaded file's path.
                fragment.requireActivity().runOnUiThread {
                    occurrenceView.vehicleImage.visibility = View.VISIBLE
                    occurrenceView.vehicleImageTitle.visibility = View.VISIBLE
                    occurrenceView.vehicleImage
                        .setImage(ImageSource.uri(imageFile.absolutePath))
                }
            }
            // Returning false means the resource is still passed on to Glide's target as usual.
            return false
        }
    }

    fun setOccurrencesOnLayout(
        binding: FragmentEventDetailsBinding,
        eventWrapper: EventWrapper
    ) {
        val context = fragment.requireContext()

        // Rows and reasons are cleared before the empty check, so a previous event's never remain.
        binding.eventOccurrenceLinearLayout.removeAllViews()
        binding.eventReasons.text = null
        val occurrences = eventWrapper.data.occurrences
        if (occurrences.isNullOrEmpty()) return

        // Distinct reasons across all occurrences, shown in the event summary
        val reasons = mutableListOf<String>()
        occurrences.forEach { occurrence ->
            val occurrenceBinding = ItemEventOccurrenceBinding.inflate(LayoutInflater.from(context))

            occurrence.reasons?.let { reasonList ->
                if (!reasonList.isNullOrEmpty()) {
                    // The linear contains check keeps first-seen order: occurrences with A, B and
                    // then B, C give the summary A, B, C, while the rows show A, B and B, C.
                    reasonList.forEach { reason ->
                        if (!reasons.contains(reason)) {
                            reasons.add(reason)
                        }
                    }
                    // The plural form follows this occurrence's own reason count, so one reason
                    // and two reasons can get different titles.
                    occurrenceBinding.occurrenceReasonTitle.text = context.resources.getQuantityText(
                        R.plurals.event_occurrence_reason,
                        reasonList.size
                    )
                    occurrenceBinding.occurrenceReason.text =
                        reasonList.joinToString(", ")
                }
            }

            // Without an end time the header is still shown, formatted with an empty string in
            // place of the date.
            occurrence.dtEnd?.let { dtEnd ->
                occurrenceBinding.occurrenceDt.text = context.getString(
                    R.string.occurrence_dt_header,
                    DateTimeUtils.formatDateString(
                        dtEnd,
                        "dd/MM/yyyy HH:mm"
                    )
                )
            } ?: run {
                occurrenceBinding.occurrenceDt.text = context.getString(
                    R.string.occurrence_dt_header,
                    ""
                )
            }

            // Any non-null visibility, even an empty one, shows the label; null hides it and sets
            // its text to null.
            occurrenceBinding.occurrenceVisibility.visibility = occurrence.visibility?.let {
                View.VISIBLE
            } ?: View.GONE
            occurrenceBinding.occurrenceVisibility.text = occurrence.visibility

            // finished is nullable, so null counts as not finished and keeps the default header
            // colors.
            if (eventWrapper.finished == true) {
                ContextCompat.getColor(context, R.color.event_occurrence_header_disabled).also {
                    occurrenceBinding.occurrenceDt.setBackgroundColor(it)
                    occurrenceBinding.occurrenceVisibility.setBackgroundColor(it)
                }
            }

            // A null bos list and an empty one both show the no-bos label instead of the joined
            // values.
            occurrence.bos?.let { bos ->
                if (!bos.isNullOrEmpty()) {
                    occurrenceBinding.occurrenceNoBo.visibility = View.GONE
                    occurrenceBinding.occurrenceBo.visibility = View.VISIBLE
                    occurrenceBinding.occurrenceBo.text = bos.joinToString(", ")
                } else {
                    occurrenceBinding.occurrenceNoBo.visibility = View.VISIBLE
                    occurrenceBinding.occurrenceBo.visibility = View.GONE
                }
            } ?: run {
                occurrenceBinding.occurrenceNoBo.visibility = View.VISIBLE
                occurrenceBinding.occurrenceBo.visibility = View.GONE
            }

            // Procedure and description are only ever made visible here, never hidden; this works
            // because each row is freshly inflated, so an absent value keeps the layout's initial
            // state.
            occurrence.procedure?.let { procedure ->
                if (procedure.isNotEmpty()) {
                    occurrenceBinding.occurrenceProcedureTitle.visibility = View.VISIBLE
                    occurrenceBinding.occurrenceProcedure.visibility = View.VISIBLE
                    occurrenceBinding.occurrenceProcedure.text = procedure
                }
            }

            occurrence.description?.let { description ->
                if (description.isNotEmpty()) {
                    occurrenceBinding.occurrenceDescriptionTitle.visibility = View.VISIBLE
                    occurrenceBinding.occurrenceDescription.visibility = View.VISIBLE
                    // Each <br> tag becomes a newline, so "A<br>B" shows on two lines; any other
                    // markup stays as literal text.
                    occurrenceBinding.occurrenceDescription.text =
                        description.replace("<br>", "\n")
                }
            }

            // submit() loads asynchronously. The row is added right away and the listener fills in
            // the image later. The request follows the fragment's lifecycle, so it is cleared
            // when the fragment is destroyed.
            occurrence.vehicle?.let { vehicle ->
                vehicle.relatedAttachOriginal?.let { relatedAttachOriginal ->
                    Glide.with(fragment)
                        .asFile()
                        .load(glideUrlBuilder.occurrenceVehicle(relatedAttachOriginal))
                        .listener(
                            VehicleImageListener(
                                occurrenceView = occurrenceBinding,
                                vehicleImageId = relatedAttachOriginal,
                                fragment = fragment
                            )
                        )
                        .submit()
                }
            }

            // Rows are appended in occurrence order, before any vehicle image has loaded.
            binding.eventOccurrenceLinearLayout.addView(
                occurrenceBinding.root
            )
        }
        // Written only after all rows are built, so the summary holds the distinct reasons of
        // every occurrence.
        binding.eventReasons.text = reasons.joinToString(", ")
    }
}
