/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.network.test.HostStatus
import br.com.welvitor.lib.network.test.HostTestConfiguration
import br.com.welvitor.lib.ui.activity.connection.ConnectionTestViewModel
import br.com.welvitor.lib.ui.activity.logs.SendLogsViewModel
import br.com.welvitor.lib.util.connection.isSuccessful
import com.google.android.material.snackbar.Snackbar

/**
 * The base of the app's main screen: once the push token is known it tests the connection to the
 * configured hosts, and it can send the logs.
 */
abstract class ArchitectureActivity : AppCompatActivity() {

    abstract val appName: String

    abstract fun getLogInfo(token: String): Logger.LogInfo

    abstract fun getTestConfiguration(firebaseToken: String): HostTestConfiguration

    abstract fun getConnectionStatusSnackbarParent(): ViewGroup

    abstract fun onTestFinished(hostStatus: HostStatus)

    val connectionViewModel: ConnectionTestViewModel by viewModels()

    val sendLogsViewModel: SendLogsViewModel by viewModels()

    private var testConfiguration: HostTestConfiguration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectionViewModel.firebaseToken.observe(this) { token ->
            val configuration = getTestConfiguration(token)
            testConfiguration = configuration
            connectionViewModel.test(configuration)
        }
        connectionViewModel.hostStatus.observe(this) { status ->
            onTestFinished(status)
            val message = testConfiguration?.connectionFailedDialogMessage
            if (!status.isSuccessful() && message != null) {
                Snackbar.make(getConnectionStatusSnackbarParent(), message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /** Asks for a message, then sends the logs with it. */
    fun showSendLogsFragment() {
        val token = connectionViewModel.firebaseToken.value ?: return
        val input = EditText(this)
        AlertDialog.Builder(this)
            .setTitle("Enviar logs")
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                sendLogsViewModel.sendLogs(this, appName, input.text.toString(), getLogInfo(token))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
