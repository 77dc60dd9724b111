/*
 * Runs the app-update screen. When the connection test reports a successful host, it asks
 * UpdateViewModel to check for updates. It then draws each UpdateEvent the view model emits onto
 * the progress bar, status text, percentage label and retry button. When a download is ready, it
 * passes the APK to the system installer through a FileProvider URI. When the app is already
 * current, it deletes the download files and moves to the event list.
 */
package br.com.welvitor.monitoring.ui.event.update

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.network.test.HostStatus
import br.com.welvitor.lib.ui.activity.connection.ConnectionTestViewModel
import br.com.welvitor.lib.util.connection.isSuccessful
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.FragmentUpdateBinding
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.AppIsUpToDate
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.AppWithVersionAbove
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.CheckingForUpdate
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.DownloadFailed
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.DownloadProgress
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.DownloadStarted
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.UpdateCheckFailed
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent.UpdateReady

class UpdateFragment : Fragment(R.layout.fragment_update) {

    private lateinit var binding: FragmentUpdateBinding

    /**
     * Both view models are scoped to the host activity, so host status and update events are
     * shared with that activity rather than owned by this fragment.
     */
    private val connectionViewModel by activityViewModels<ConnectionTestViewModel>()
    private val viewModel by activityViewModels<UpdateViewModel>()

    // The installer's result is not used
    private val activityForResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is assigned before the observers are registered, because every event handler
        // reads it.
        binding = FragmentUpdateBinding.bind(view)
        connectionViewModel.hostStatus.observe(viewLifecycleOwner, ::onHostStatus)
        viewModel.event.observe(viewLifecycleOwner, ::onEvent)
        binding.retryBtn.setOnClickListener {
            viewModel.checkForUpdates()
        }
    }

    private fun onHostStatus(hostStatus: HostStatus) {
        // Every successful status delivered starts a new check, so repeated successes mean
        // repeated checks.
        if (hostStatus.isSuccessful()) {
            viewModel.checkForUpdates()
        }
    }

    private fun onEvent(event: UpdateEvent) {
        when (event) {
            DownloadFailed -> onDownloadFailed()
            DownloadStarted -> onDownloadStarted()
            AppIsUpToDate -> onAppUpToDate()
            AppWithVersionAbove -> onVersionAbove()
            CheckingForUpdate -> onCheckingForUpdates()
            UpdateCheckFailed -> onUpdateCheckFailed()
            is DownloadProgress -> onDownloadProgress(event)
            is UpdateReady -> onUpdateReady(event)
            else -> Unit
        }
    }

    private fun onAppUpToDate() {
        // The downloaded files are removed before leaving, since nothing needs to be installed.
        viewModel.deleteDownloadFiles()
        findNavController().navigate(UpdateFragmentDirections.toEventListFragment())
    }

    private fun onCheckingForUpdates() = binding.run {
        progress.hide()
        progress.isIndeterminate = true
        progress.show()
        statusText.setText(R.string.checking_for_updates)
        // INVISIBLE keeps the button's layout space, so the other views do not shift while
        // checking.
        retryBtn.visibility = View.INVISIBLE
    }

    private fun onUpdateCheckFailed() = binding.run {
        progress.isIndeterminate = false
        statusText.setText(R.string.update_check_failed)
        retryBtn.visibility = View.VISIBLE
    }

    private fun onDownloadFailed() = binding.run {
        progress.isIndeterminate = false
        // The bar is reset and the label cleared, so a failed download shows no stale progress.
        // Retry then restarts from the update check, not from the download.
        progress.progress = 0
        statusText.setText(R.string.update_download_failed)
        progressPercentage.text = null
        retryBtn.visibility = View.VISIBLE
    }

    private fun onDownloadStarted() = binding.run {
        progress.isIndeterminate = false
        statusText.setText(R.string.downloading_update)
        // Starting at 0 without animation makes the bar jump from any earlier value instead of
        // sliding back.
        updateDownloadPercentage(0, animated = false)
    }

    private fun updateDownloadPercentage(percentage: Int, animated: Boolean = true) = binding.run {
        progress.setProgressCompat(percentage, animated)
        // Fills the integer into the format string, so 42 gives the label for 42 percent.
        progressPercentage.text = getString(R.string.update_download_percentage, percentage)
    }

    private fun onDownloadProgress(event: DownloadProgress) = updateDownloadPercentage(event.percentage)

    private fun onUpdateReady(event: UpdateReady) {
        binding.progress.isIndeterminate = false
        binding.statusText.setText(R.string.update_ready)
        // Retry stays visible, so checkForUpdates can be run again once the installer has been
        // opened.
        binding.retryBtn.visibility = View.VISIBLE
        updateDownloadPercentage(percentage = 100)

        try {
            // The authority is the app's package name, so a FileProvider with that authority,
            // whose paths cover apkFile, must be declared. Otherwise getUriForFile throws, and the
            // catch below handles it.
            val apkUri = FileProvider.getUriForFile(requireContext(), requireContext().packageName, event.apkFile)

            // The read grant lets the installer open the content URI. The MIME type comes from the
            // event.
            val intent = Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                .setDataAndType(apkUri, event.type)

            activityForResultLauncher.launch(intent)
        } catch (e: Exception) {
            // Failures are only logged, and the screen stays in its ready state.
            Logger.e(TAG, "Failed to install update", e)
        }
    }

    private fun onVersionAbove() {
        binding.statusText.text = requireContext().getString(R.string.update_not_compatible)
        // Progress, percentage and retry are all hidden, leaving only the message and no action.
        binding.progress.isVisible = false
        binding.retryBtn.isVisible = false
        binding.progressPercentage.isVisible = false
    }

    companion object {
        private const val TAG = "UpdateFragment"
    }
}
