/*
 * Displays the event selected in the activity-scoped EventViewModel: its image, type, plate,
 * vehicle, route region, city, occurrences, passages and map location. It also lets the user
 * download a missing image or share the event. Each emission of viewModel.selectedEvent goes
 * through bindEventWrapper, which fills the binding and starts the passage download. Successful
 * image or passage downloads replace the eventWrapper field with the returned wrapper. Sharing
 * runs as a chain: messaging token, share notification through the view model, a screenshot of the
 * content layout saved on a worker thread, then a chooser for the saved PNG.
 */
package br.com.welvitor.monitoring.ui.event.details

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import br.com.welvitor.lib.loadingdialog.LoadingDialog
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.lib.utils.DialogUtils
import br.com.welvitor.lib.utils.ToastUtils
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.FragmentEventDetailsBinding
import br.com.welvitor.monitoring.glide.GlideUrlBuilder
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.RouteRegionType
import br.com.welvitor.monitoring.model.ShareEventObject
import br.com.welvitor.monitoring.repository.ScreenshotRepository
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.util.DataState
import br.com.welvitor.monitoring.viewmodel.EventViewModel
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlin.concurrent.thread

@Suppress("TooManyFunctions")
@AndroidEntryPoint
class EventDetailsFragment :
    Hilt_EventDetailsFragment(R.layout.fragment_event_details) {

    companion object {
        private const val TAG = "EventDetailsFragment"
        private const val GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps"
        /**
         * Compared with the exception message of a failed share notification to choose the
         * device-not-found text over the generic failure text.
         */
        private const val ERROR_MESSAGE_SHARE_EVENT_DEVICE_NOT_FOUND =
            "device.not.found"
    }

    /**
     * Scoped to the hosting activity, so selectedEvent and configuration are shared with its other
     * fragments; this fragment reads them and starts downloads and share notifications through it.
     */
    private val viewModel: EventViewModel by activityViewModels()

    @Inject
    lateinit var glideUrlBuilder: GlideUrlBuilder

    @Inject
    lateinit var screenshotRepository: ScreenshotRepository

    /**
     * Assigned in onViewCreated; reading binding before that throws
     * UninitializedPropertyAccessException, because the getter below returns the lateinit field
     * directly.
     */
    private lateinit var _binding: FragmentEventDetailsBinding

    /**
     * First set by bindEventWrapper and later replaced by successful passage or image downloads,
     * so click handlers and the share flow read the latest copy.
     */
    private lateinit var eventWrapper: EventWrapper

    private val binding
        get() = _binding

    private lateinit var occurrenceBinder: OccurrenceBinder

    private lateinit var passageBinder: PassageBinder

    /**
     * The framework calls this only after setHasOptionsMenu(true), which the configuration
     * observer sets when mobileAlarmsShare is true.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_event_details, menu)
    }

    /**
     * Only the share item is handled here; returning true marks it consumed, and any other id
     * falls back to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.menu_event_share -> {
                shareEvent()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    @Suppress("LongMethod")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is already inflated from the id passed to the base class, so the binding is
        // bound to the existing view instead of inflating a new one.
        _binding = FragmentEventDetailsBinding.bind(view)

        // Both binders are built before the observers are registered, because LiveData delivers
        // its current value once the view lifecycle starts, and bindEventWrapper uses both binders
        // at once.
        occurrenceBinder = OccurrenceBinder(this, glideUrlBuilder)
        passageBinder = PassageBinder(requireContext())

        viewModel.selectedEvent.observe(
            viewLifecycleOwner,
            { bindEventWrapper(it) }
        )

        // A null configuration is ignored and the menu stays as it was; a false mobileAlarmsShare
        // removes the share item.
        viewModel.configuration.observe(
            viewLifecycleOwner,
            { it?.let { setHasOptionsMenu(it.mobileAlarmsShare) } }
        )
    }

    @Suppress("LongMethod", "ComplexMethod")
    private fun bindEventWrapper(newEvent: EventWrapper) {
        // Runs for every emission of selectedEvent. The side effects below run only while
        // visualized is not true, so both null and false count as unseen.
        eventWrapper = newEvent

        if (eventWrapper.visualized != true) {
            viewModel.setEventVisualized(eventWrapper)
            // The stop intent goes through startForegroundService, so AlarmService receives it
            // even when the app is in the background.
            ContextCompat.startForegroundService(
                requireContext(),
                AlarmService.createStopIntent(requireContext())
            )

            // Events without a notificationId skip the cancel; otherwise the notification with
            // that id is removed.
            eventWrapper.notificationId?.let {
                val notificationManager =
                    requireContext().getSystemService(
                        Context.NOTIFICATION_SERVICE
                    ) as NotificationManager
                notificationManager.cancel(it)
            }
        }

        // Runs before the fields are bound. It either observes a new download or, when passages
        // exist or search is off, binds passages at once.
        downloadPassages()

        // Inside this block, unqualified names such as captureTime, urlImage, latitude and
        // cityOwner read from the event data, while eventWrapper still means the field.
        with(eventWrapper.data) {
            binding.eventEventType.setText(getVisibleEventType(requireContext()))
            binding.eventPclInfo.setText(getPclInfo())
            binding.eventCaptureTime.setText(
                DateTimeUtils.formatDateString(captureTime)
            )

            setImage(eventWrapper, binding.eventImage)
            // The button shows only when there is no local file but a remote URL exists. For
            // example, a null path with a set URL shows it, while both null hides it. The listener
            // is cleared when the button is hidden so a handler from an earlier event does not
            // stay attached.
            if (imageFilePath == null && urlImage != null) {
                binding.eventImageDownload.visibility = View.VISIBLE
                binding.eventImageDownload.setOnClickListener {
                    downloadImage()
                }
            } else {
                binding.eventImageDownload.visibility = View.GONE
                binding.eventImageDownload.setOnClickListener(null)
            }

            // A null region hides the icon and clears the text. Any value other than the four
            // listed falls through to the internal label and colour.
            if (routeRegionType != null) {
                when (routeRegionType) {
                    RouteRegionType.ENTRANCE -> bindRouteRegionType(
                        R.string.event_entrance,
                        R.color.event_entrance
                    )
                    RouteRegionType.EXIT -> bindRouteRegionType(
                        R.string.event_exit,
                        R.color.event_exit
                    )
                    RouteRegionType.EXTERNAL -> bindRouteRegionType(
                        R.string.event_external,
                        R.color.event_external
                    )
                    RouteRegionType.MOBILE -> bindRouteRegionType(
                        R.string.event_mobile,
                        R.color.event_mobile
                    )
                    else -> bindRouteRegionType(
                        R.string.event_internal,
                        R.color.event_internal
                    )
                }
            } else {
                binding.eventRouteIcon.visibility = View.GONE
                binding.eventRoute.text = null
            }

            binding.eventPlate.setText(getPlateToDisplay())
            binding.eventBrandModelAndColor.setText(getBrandModelAndColorToDisplay())

            // finished is nullable, so null and false both hide the monitoring-finished marker.
            binding.eventMonitoringFinished.visibility =
                when (eventWrapper.finished) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }

            binding.eventCityOwner.setText(cityOwner)
            // The text is set first even when null; the title and value are then shown or hidden
            // together.
            if (cityOwner != null) {
                binding.eventCityOwnerTitle.visibility = View.VISIBLE
                binding.eventCityOwner.visibility = View.VISIBLE
            } else {
                binding.eventCityOwnerTitle.visibility = View.GONE
                binding.eventCityOwner.visibility = View.GONE
            }

            occurrenceBinder.setOccurrencesOnLayout(
                binding,
                eventWrapper
            )

            // Both coordinates are needed; if either is null, the location row is hidden and its
            // listener removed. The intent targets the maps package directly, so resolveActivity
            // checks on each click whether that app is installed, and shows a long toast
            // otherwise.
            if (latitude != null && longitude != null) {
                val gmmIntentUri =
                    Uri.parse(
                        "geo:0,0?q=$latitude,$longitude()"
                    )
                val mapIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        gmmIntentUri
                    ).setPackage(GOOGLE_MAPS_PACKAGE)

                binding.eventHasLocationIcon.visibility = View.VISIBLE
                binding.eventLocationView.visibility = View.VISIBLE
                binding.eventLocationView.setOnClickListener {
                    if (mapIntent.resolveActivity(
                            requireActivity().packageManager
                        ) != null
                    ) {
                        requireActivity().startActivity(mapIntent)
                    } else {
                        ToastUtils.showToast(
                            requireContext(),
                            getString(R.string.event_maps_not_installed),
                            Toast.LENGTH_LONG
                        )
                    }
                }
            } else {
                binding.eventHasLocationIcon.visibility = View.GONE
                binding.eventLocationView.visibility = View.GONE
                binding.eventLocationView.setOnClickListener(null)
            }
        }
    }

    /**
     * Fetches passages only when the event has none yet and the current configuration enables
     * passage search. A null configuration value counts as disabled. Each call, including a retry,
     * adds another observer to the LiveData that the view model returns.
     */
    @Suppress("NestedBlockDepth")
    private fun downloadPassages() {
        if (eventWrapper.data.passages == null &&
            viewModel.configuration.value?.mobileAlarmsPassageSearch == true
        ) {
            val eventId = eventWrapper.data.id
            viewModel.downloadPassages(eventWrapper)
                .observe(viewLifecycleOwner, Observer { state ->
                    // A request for an event that is no longer shown changes nothing.
                    if (eventWrapper.data.id != eventId) return@Observer
                    // While loading, the failure text and retry button are hidden and the retry
                    // listener is removed, so a second request cannot be started from the button.
                    if (state is DataState.Loading) {
                        binding.passageProgressIndicator.visibility = View.VISIBLE
                        binding.passageFailedText.visibility = View.GONE
                        binding.eventPassagesTryAgain.visibility = View.GONE
                        binding.eventPassagesTryAgain.setOnClickListener(null)
                    } else if (state is DataState.Success) {
                        binding.passageProgressIndicator.visibility = View.GONE
                        binding.passageFailedText.visibility = View.GONE
                        binding.eventPassagesTryAgain.visibility = View.GONE
                        binding.eventPassagesTryAgain.setOnClickListener(null)
                        // The returned wrapper replaces the field, so later shares and image
                        // downloads use the event with its passages attached.
                        eventWrapper = state.data
                        passageBinder.setPassagesOnLayout(binding, state.data)
                    } else if (state is DataState.Error) {
                        Logger.e(
                            TAG,
                            "Failed to download passages",
                            state.exception
                        )
                        binding.passageProgressIndicator.visibility = View.GONE
                        binding.passageFailedText.visibility = View.VISIBLE
                        binding.eventPassagesTryAgain.visibility = View.VISIBLE
                        // Retrying calls this method again. Passages are still null after a
                        // failure, so the first branch is taken and a new request starts while
                        // search stays enabled.
                        binding.eventPassagesTryAgain.setOnClickListener {
                            downloadPassages()
                        }
                    }
                })
        } else {
            // Passages are already present or search is disabled, so whatever the wrapper holds is
            // bound, including null passages.
            passageBinder.setPassagesOnLayout(binding, eventWrapper)
        }
    }

    /**
     * Takes the wrapper as a parameter so a download result can be shown directly. Scale and
     * centre are reset first so zoom from a previous event does not carry over. A local path
     * enables zoom and pan; without one, a bundled placeholder is shown with both disabled.
     */
    @Suppress("MagicNumber")
    private fun setImage(
        eventWrapper: EventWrapper,
        imageView: SubsamplingScaleImageView
    ) {
        imageView.resetScaleAndCenter()
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
        eventWrapper.data.imageFilePath?.let { path ->
            imageView.isZoomEnabled = true
            imageView.isPanEnabled = true
            imageView.setImage(ImageSource.uri(path))
        }
            ?: run {
                Logger.e(TAG, "Event image is null")
                imageView.isZoomEnabled = false
                imageView.isPanEnabled = false
                imageView.setImage(
                    ImageSource.resource(R.drawable.sentry_imgnotfound_large_748x480)
                )
            }
    }

    /**
     * SRC_IN paints the given colour only where the icon has pixels, so the icon keeps its shape
     * and takes the region colour.
     */
    private fun bindRouteRegionType(
        route: Int,
        color: Int
    ) {
        binding.eventRoute.setText(route)
        binding.eventRouteIcon.visibility = View.VISIBLE
        binding.eventRouteIcon.setColorFilter(
            ContextCompat.getColor(requireContext(), color),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * A success hides the download button, signals the dialog through addLoadedRequest, stores the
     * returned wrapper and shows its image. An error dismisses the dialog and shows a failure
     * message. Other states change nothing.
     */
    private fun downloadImage() {
        val dialog = LoadingDialog(
            requireActivity(),
            1,
            R.string.event_image_download_in_progress
        )
        viewModel.downloadImage(eventWrapper).observe(
            viewLifecycleOwner,
            Observer { state ->
                if (state is DataState.Success) {
                    binding.eventImageDownload.visibility = View.GONE
                    binding.eventImageDownload.setOnClickListener(null)
                    dialog.addLoadedRequest()
                    eventWrapper = state.data
                    setImage(state.data, binding.eventImage)
                } else if (state is DataState.Error) {
                    dialog.dismiss()
                    Logger.e(TAG, "Failed to download image", state.exception)
                    DialogUtils.showDialog(
                        requireContext(),
                        null,
                        getString(R.string.event_image_download_failed)
                    )
                }
            }
        )
    }

    private fun shareEvent() {
        // The logo is made visible before the capture so it appears in the screenshot. It is
        // hidden again after capture or when the token request or the share notification fails.
        binding.eventScreenshotLogo.visibility = View.VISIBLE

        // The notification carries the token, event id, capture time and displayed plate. The
        // screenshot is taken only after the view model reports success.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            val shareEventObject =
                ShareEventObject(
                    token,
                    eventWrapper.data.id,
                    eventWrapper.data.captureTime,
                    eventWrapper.data.getPlateToDisplay()
                )
            // Created only after the token arrives and handed to takeScreenshot, which signals it
            // on both outcomes; the error branch below dismisses it here instead.
            val dialog = LoadingDialog(requireActivity(), 1, R.string.event_share_preparing)
            viewModel.shareEventNotify(shareEventObject).observe(
                viewLifecycleOwner,
                { state ->
                    if (state is DataState.Success) {
                        takeScreenshot(dialog)
                    } else if (state is DataState.Error) {
                        dialog.dismiss()
                        Logger.e(TAG, "Failed to notify event share", state.exception)
                        var msg = getString(R.string.event_share_notify_failed)
                        // An exact string match; a null message or any other text keeps the
                        // generic failure text.
                        if (ERROR_MESSAGE_SHARE_EVENT_DEVICE_NOT_FOUND == state.exception.message) {
                            msg = getString(R.string.enable_app_device_not_found)
                        }
                        DialogUtils.showDialog(
                            requireContext(),
                            null,
                            msg
                        )
                        binding.eventScreenshotLogo.visibility = View.GONE
                    }
                }
            )
        }.addOnFailureListener { exception ->
            Logger.e(TAG, "Failed to get the messaging token", exception)
            DialogUtils.showDialog(requireContext(), null, getString(R.string.event_share_notify_failed))
            binding.eventScreenshotLogo.visibility = View.GONE
        }
    }

    private fun takeScreenshot(loadingDialog: LoadingDialog) {
        // Drawing runs on the UI thread, which owns the views; saving runs on a worker thread.
        // Results go back through runOnUiThread, which alone touches the logo and dialogs. With
        // ARGB_8888 each pixel takes 4 bytes, so a 1080 by 3000 capture holds about 13 MB.
        // Width comes from the fragment's root view, but height comes from eventConstraintLayout,
        // so the capture follows the content layout's full height rather than the visible area.
        val bitmap =
            Bitmap.createBitmap(
                requireView().width,
                binding.eventConstraintLayout.height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(bitmap)
        binding.eventConstraintLayout.draw(canvas)
        thread {
            // ok stays false when save returns null or throws. For example, a null result skips
            // shareFile, and the UI block then shows the prepare-failed dialog.
            var ok = false
            try {
                val screenshot = screenshotRepository.save(bitmap)
                if (screenshot != null) {
                    ok = true
                    shareFile(screenshot)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to save screenshot", e)
            }

            // The logo is hidden and the dialog signalled on both outcomes; only a failure adds
            // the message dialog.
            requireActivity().runOnUiThread {
                binding.eventScreenshotLogo.visibility = View.GONE
                loadingDialog.addLoadedRequest()
                if (!ok) {
                    DialogUtils.showDialog(
                        requireContext(),
                        null,
                        getString(R.string.event_share_prepare_failed)
                    )
                }
            }
        }
    }

    private fun shareFile(file: File) {
        // The authority is the package name, so a FileProvider with that authority that covers the
        // screenshot's folder must be declared; otherwise getUriForFile throws
        // IllegalArgumentException.
        val contentUri =
            FileProvider.getUriForFile(
                requireContext(),
                requireContext().packageName,
                file
            )
        // A content URI is sent instead of a file path, and the image/png type limits the chooser
        // to apps that accept images.
        val shareIntent =
            Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(
                    Intent.EXTRA_STREAM,
                    contentUri
                )
            }
        // The chooser title is a formatted string with the app name inserted as its argument.
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(
                    R.string.event_share_intent_title,
                    getString(R.string.app_name)
                )
            )
        )
    }
}
