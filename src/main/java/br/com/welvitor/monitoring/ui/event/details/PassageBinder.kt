/*
 * Rebuilds the list of vehicle passages in the event details screen, with one inflated row per
 * passage showing the formatted capture time and the passage's string form. When there are no
 * passages, the title and the container are hidden.
 */
package br.com.welvitor.monitoring.ui.event.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.monitoring.databinding.FragmentEventDetailsBinding
import br.com.welvitor.monitoring.databinding.ItemPassageBinding
import br.com.welvitor.monitoring.model.EventWrapper

class PassageBinder(
    private val context: Context
) {
    fun setPassagesOnLayout(
        binding: FragmentEventDetailsBinding,
        eventWrapper: EventWrapper
    ) {
        // Cleared first so that rebinding for another event never keeps earlier rows.
        binding.eventPassagesLinearLayout.removeAllViews()

        val passages = eventWrapper.data.passages
        if (!passages.isNullOrEmpty()) {
            binding.eventPassagesTitle.visibility = View.VISIBLE
            binding.eventPassagesLinearLayout.visibility = View.VISIBLE

            passages.forEach { passage ->
                val passageBinding = ItemPassageBinding.inflate(LayoutInflater.from(context))
                passageBinding.itemPassageDateTime.text =
                    DateTimeUtils.formatDateString(passage.captureTime)
                // The capture place text is whatever the passage's toString returns.
                passageBinding.itemPassageCapturePlace.text = passage.toString()
                binding.eventPassagesLinearLayout.addView(passageBinding.root)
            }
        } else {
            binding.eventPassagesTitle.visibility = View.GONE
            binding.eventPassagesLinearLayout.visibility = View.GONE
            binding.eventPassagesLinearLayout.removeAllViews()
        }
    }
}
