/*
 * Hosts the monitoring screen: it guards against an invalid saved base URL, checks notification
 * and background-data settings, and drives the event download service. Connection tests supplied
 * by the base class report back through onTestFinished, which sets the view model's connection
 * flag; the observer of that flag starts DownloadService. Download failures come back through the
 * view model as a list, which feeds a retry/discard dialog chain. Intents, whether the launch
 * intent or later ones, can select an event, start downloads or stop the alarm service.
 */
package br.com.welvitor.monitoring.ui.event

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupActionBarWithNavController
import br.com.welvitor.lib.loadingdialog.LoadingDialog
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.network.Host
import br.com.welvitor.lib.network.test.AppInfo
import br.com.welvitor.lib.network.test.HostStatus
import br.com.welvitor.lib.network.test.HostTestConfiguration
import br.com.welvitor.lib.retrofit.interceptor.HostAlternator
import br.com.welvitor.lib.utils.BaseUrlUtils
import br.com.welvitor.lib.utils.ToastUtils
import br.com.welvitor.monitoring.BuildConfig
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.application.NotificationConstants
import br.com.welvitor.monitoring.databinding.ActivityEventBinding
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.repository.BaseUrlRepository
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.service.DownloadService
import br.com.welvitor.monitoring.ui.enable.MonitoringEnableActivity
import br.com.welvitor.monitoring.util.DataState
import br.com.welvitor.monitoring.util.LogInfoCreator
import br.com.welvitor.monitoring.viewmodel.EventViewModel
import br.com.welvitor.monitoring.viewmodel.settings.SettingsViewModel
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Overrides hooks of the generated Hilt base class, which builds connection tests from
 * getTestConfiguration and reports them back through onTestFinished.
 */
@AndroidEntryPoint
class EventActivity : Hilt_EventActivity(), NavController.OnDestinationChangedListener {

	private lateinit var binding: ActivityEventBinding
	private lateinit var navController: NavController
	private lateinit var eventBroadcastReceiver: EventBroadcastReceiver
	private val viewModel: EventViewModel by viewModels()
	private val settingsViewModel: SettingsViewModel by viewModels()

	@Inject
	lateinit var baseUrlRepository: BaseUrlRepository

	@Inject
	lateinit var tokenRepository: FirebaseTokenRepository
	private lateinit var baseUrl: String

	/**
	 * Registered as a field so it exists before the activity starts; the result is ignored and
	 * verifyAppSettings runs again, so the next unresolved setting is shown after the user
	 * returns.
	 */
	private val settingsActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
		verifyAppSettings()
	}

	override val appName: String
		get() = getString(R.string.app_name)

	override fun getLogInfo(token: String) = LogInfoCreator.createLogInfo(this, token, settingsViewModel.settings)

	/**
	 * Reads baseUrl, so it must only run after onCreate has assigned it; otherwise the lateinit
	 * access throws.
	 */
	override fun getTestConfiguration(firebaseToken: String): HostTestConfiguration {
		return HostTestConfiguration.Builder(HostAlternator.gi().getHosts())
			.setCitySuffix(BaseUrlUtils.getSuffixWithoutLeadingSlash(baseUrl))
			.setFirebaseToken(firebaseToken)
			.setAppName(MonitoringEnableActivity.APP_NAME)
			.setConnectionFailedDialogMessage(R.string.connection_failed_message)
			.setAppInfo(
				AppInfo(
					BuildConfig.VERSION_CODE,
					BuildConfig.VERSION_NAME,
					Build.VERSION.SDK_INT
				)
			)
			.build()
	}

	override fun getConnectionStatusSnackbarParent(): ConstraintLayout = binding.root

	/**
	 * Only CityConnectionSuccessful counts as available; every other status sets the flag to false
	 * and leaves the selected host unchanged.
	 */
	override fun onTestFinished(hostStatus: HostStatus) {
		if (hostStatus is HostStatus.CityConnectionSuccessful) {
			viewModel.setConnectionAvailability(true)
			HostAlternator.gi().selectHost(hostStatus.host)
		} else
			viewModel.setConnectionAvailability(false)
	}

	/**
	 * Each of the three checks is independent, so one intent can select an event, start downloads
	 * and stop the alarm together.
	 */
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)

		if (intent != null) {
			checkForEventToOpen(intent)
			shouldStartDownloadService(intent)
			shouldStopAlarmService(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Set before any content is shown so the screen is excluded from screenshots and insecure
		// displays from the start.
		window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

		// Applied before super.onCreate so the views inflated afterwards use this theme.
		setTheme(R.style.Theme_SentryMonitoring)
		super.onCreate(savedInstanceState)

		stopAlarmService()
		verifyAppSettings()
		// The receiver and navController are set up before the base URL check's early return, so
		// onResume, onPause and onDestroy still find them initialized when the activity finishes
		// itself.
		eventBroadcastReceiver = EventBroadcastReceiver(viewModel)
		registerReceiver(eventBroadcastReceiver, eventBroadcastReceiver.getIntentFilter())

		binding = ActivityEventBinding.inflate(layoutInflater)
		setContentView(binding.root)

		val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
		navController = navHostFragment.findNavController()
		setSupportActionBar(binding.toolbarLayout.toolbar)
		setupActionBarWithNavController(navController)
		supportActionBar?.setDisplayShowTitleEnabled(false)
		supportActionBar?.setDisplayHomeAsUpEnabled(false)

		baseUrl = baseUrlRepository.getBaseUrl()
		if (!baseUrlRepository.baseUrlIsValid(baseUrl)) {
			openEnableAppActivity()
			return
		}
		// A non-production host replaces the whole host list with that single entry; for a
		// production host the existing list is kept.
		val host = Host.fromBaseUrl(baseUrl)
		if (!host.isProduction())
			HostAlternator.gi().setHosts(listOf(host))

		// A true value, for example after a successful city connection test, starts the download
		// service; false does nothing.
		viewModel.connectionAvailability.observe(this) { isConnectionAvailable ->
			if (isConnectionAvailable)
				startDownloadService()
		}

		// The list is emptied after the dialog is built so that LiveData, which redelivers its
		// last value to new observers, does not show the same failures again, e.g. after
		// recreation.
		viewModel.downloadFailedList.observe(this) { failures ->
			if (failures.isNotEmpty()) {
				showDownloadFailuresDialog(failures)
				viewModel.emptyDownloadFailures()
			}
		}

		// Runs asynchronously; the long-click that opens the send-logs screen is only wired once a
		// token arrives.
		FirebaseMessaging.getInstance().token.addOnSuccessListener { result ->
			connectionViewModel.setFirebaseToken(result)
			sendLogsViewModel.setPreferencesKeysOnCrashlytics(Firebase.crashlytics, result, this)
			tokenRepository.saveToken(result)
			binding.toolbarLayout.logo.setOnLongClickListener {
				showSendLogsFragment()
				true
			}
		}

		// Handles the launch intent here; later intents go through onNewIntent.
		checkForEventToOpen(intent)
	}

	override fun onResume() {
		super.onResume()
		// The listener is only attached while the activity is resumed and removed in onPause.
		navController.addOnDestinationChangedListener(this)
	}

	override fun onPause() {
		super.onPause()
		navController.removeOnDestinationChangedListener(this)
	}

	override fun onSupportNavigateUp(): Boolean {
		return navController.navigateUp() || super.onSupportNavigateUp()
	}

	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(eventBroadcastReceiver)
	}

	private fun checkForEventToOpen(intent: Intent) {
		if (intent.hasExtra(EXTRA_EVENT_TO_OPEN)) {
			// A missing or null extra leaves the current selection unchanged.
			val eventToOpen = intent.getParcelableExtra<EventWrapper>(EXTRA_EVENT_TO_OPEN)
			eventToOpen?.let {
				viewModel.selectEvent(it)
			}
		}
	}

	private fun shouldStartDownloadService(intent: Intent) {
		if (ACTION_START_DOWNLOAD_SERVICE == intent.action)
			startDownloadService()
	}

	private fun shouldStopAlarmService(intent: Intent) {
		if (intent.getBooleanExtra(EXTRA_STOP_ALARM_SERVICE, false)) {
			stopAlarmService()
		}
	}

	/**
	 * With 3 failures the title is formatted with 3; Download retries the whole service, Discard
	 * asks for confirmation and Ignore just closes.
	 */
	private fun showDownloadFailuresDialog(failures: List<FailedEvent>) {
		val title = getString(R.string.download_failed_dialog_title, failures.size)
		AlertDialog.Builder(this@EventActivity)
			.setTitle(title)
			.setMessage(R.string.download_failed_dialog_message)
			.setPositiveButton(R.string.all_download) { _, _ ->
				startDownloadService()
			}
			.setNegativeButton(R.string.all_discard) { _, _ ->
				showDiscardConfirmationDialog(failures)
			}
			.setNeutralButton(R.string.all_ignore, null)
			.setCancelable(false)
			.create()
			.show()
	}

	private fun showDiscardConfirmationDialog(failures: List<FailedEvent>) {
		// The count picks the plural form and fills the message, e.g. 1 selects the singular text
		// and 3 the plural text with 3.
		val message = resources.getQuantityString(R.plurals.discard_events_dialog_message, failures.size, failures.size)
		AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(R.string.all_discard) { _, _ ->
				discardFailedEvents(failures)
			}
			.setNegativeButton(R.string.all_cancel) { _, _ ->
				showDownloadFailuresDialog(failures)
			}
			.setCancelable(false)
			.create()
			.show()
	}

	private fun discardFailedEvents(failures: List<FailedEvent>) {
		// Expects one request, matched by the single addLoadedRequest call; only a
		// DataState.Success result counts toward it.
		val loadingDialog = LoadingDialog(
			context = this@EventActivity,
			requestsQuantity = 1,
			text = getString(R.string.discarding_events_loading_dialog)
		)
		viewModel.removeFailedEvents(failures).observe(this@EventActivity) { result ->
			if (result is DataState.Success) {
				loadingDialog.addLoadedRequest()
				ToastUtils.showToast(
					context = this@EventActivity,
					text = getString(R.string.discarding_events_toast_message),
					duration = Toast.LENGTH_LONG
				)
			}
		}
	}

	private fun startDownloadService() {
		ContextCompat.startForegroundService(this, Intent(this, DownloadService::class.java))
	}

	private fun stopAlarmService() {
		// The stop command is delivered as a foreground-service start of AlarmService.
		ContextCompat.startForegroundService(this, AlarmService.createStopIntent(this))
	}

	private fun openEnableAppActivity() {
		startActivity(Intent(this, MonitoringEnableActivity::class.java))
		// Finishing removes this activity so Back does not return to a screen without a valid base
		// URL.
		finish()
	}

	/**
	 * Checks run in a fixed order and each failing check shows one dialog and returns, so at most
	 * one dialog appears per call; settingsActivityResult reruns this method after the settings
	 * screen closes to reach the next check.
	 */
	private fun verifyAppSettings() {
		val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

		if (!notificationManager.areNotificationsEnabled()) {
			Logger.d(TAG, "Notifications are not enabled")
			AlertDialog.Builder(this)
				.setTitle(R.string.notifications_not_enabled_title)
				.setMessage(getString(R.string.notifications_not_enabled_message))
				.setPositiveButton(R.string.all_enable) { _, _ ->
					val settingsIntent =
						Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
							.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
					settingsActivityResult.launch(settingsIntent)
				}
				.setNegativeButton(R.string.all_ignore, null)
				.setCancelable(false)
				.create()
				.show()
			return
		}

		// Notification channel groups can only be reported as blocked from API 28 onward, so older
		// versions skip this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			val channelGroup = notificationManager.getNotificationChannelGroup(NotificationConstants.MONITORING_GROUP_ID)

			if (channelGroup.isBlocked) {
				AlertDialog.Builder(this)
					.setTitle(R.string.notification_channel_dialog_title)
					.setMessage(getString(R.string.notifications_group_blocked_message, NotificationConstants.ALARM_NAME))
					.setPositiveButton(R.string.all_enable) { _, _ ->
						val settingsIntent =
							Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
								.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
						settingsActivityResult.launch(settingsIntent)
					}
					.setNegativeButton(R.string.all_ignore, null)
					.setCancelable(false)
					.create()
					.show()
				return
			}
		}

		val channel = notificationManager.getNotificationChannel(NotificationConstants.ALARM_CHANNEL_ID)

		// Any importance other than IMPORTANCE_HIGH triggers the dialog; the intent opens the
		// settings page for this specific channel.
		if (channel.importance != NotificationManager.IMPORTANCE_HIGH) {
			Logger.d(TAG, "Monitoring channel importance: ${channel.importance}")
			AlertDialog.Builder(this)
				.setTitle(R.string.notification_channel_dialog_title)
				.setMessage(getString(R.string.notification_channel_dialog_message))
				.setPositiveButton(R.string.all_change) { _, _ ->
					val settingsIntent =
						Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
							.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
							.putExtra(Settings.EXTRA_CHANNEL_ID, channel.id)
					settingsActivityResult.launch(settingsIntent)
				}
				.setNegativeButton(R.string.all_ignore, null)
				.setCancelable(false)
				.create()
				.show()
			return
		}

		val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

		// ENABLED means Data Saver is on and this app is not exempt, so background network use is
		// restricted; the package URI opens the exemption page for this app.
		if (connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
			AlertDialog.Builder(this)
				.setTitle(R.string.background_data_title)
				.setMessage(R.string.background_data_message)
				.setPositiveButton(R.string.all_enable) { _, _ ->
					val backgroundDataIntent =
						Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS)
							.setData(Uri.parse("package:$packageName"))
					settingsActivityResult.launch(backgroundDataIntent)
				}
				.setNegativeButton(R.string.all_ignore, null)
				.setCancelable(false)
				.create()
				.show()
		}
	}

	/**
	 * Hides the up arrow whenever the event list becomes the current destination, the start of
	 * this screen's navigation.
	 */
	override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
		if (controller.currentDestination?.id == R.id.eventListFragment)
			supportActionBar?.setDisplayHomeAsUpEnabled(false)
	}

	companion object {
		private const val TAG = "EventActivity"

		/**
		 * Boolean extra read by shouldStopAlarmService; absent means false.
		 */
		const val EXTRA_STOP_ALARM_SERVICE = "br.com.welvitor.monitoring.EXTRA_STOP_ALARM_SERVICE"
		const val EXTRA_EVENT_TO_OPEN = "br.com.welvitor.monitoring.EXTRA_EVENT_TO_OPEN"
		/**
		 * Matched against the intent action, not an extra, in shouldStartDownloadService.
		 */
		const val ACTION_START_DOWNLOAD_SERVICE =
			"br.com.welvitor.monitoring.ACTION_START_DOWNLOAD_SERVICE"
	}
}
