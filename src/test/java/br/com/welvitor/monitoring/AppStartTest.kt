/*
 * Robolectric checks of the app's state right after start in a fresh environment. The first test
 * expects the application's start to have created one notification channel group and exactly four
 * channels in it, each with a fixed importance. The second expects EventActivity, with no base URL
 * saved, to start the enable screen and finish.
 */
package br.com.welvitor.monitoring

import android.app.NotificationManager
import android.content.Context
import br.com.welvitor.monitoring.ui.enable.MonitoringEnableActivity
import br.com.welvitor.monitoring.ui.event.EventActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartCreatesTheGroupAndItsChannels() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Monitoramento", manager.getNotificationChannelGroup("Monitoramento").id)
        // Comparing the whole id-to-importance map fails on an extra or missing channel as well as
        // on a wrong importance.
        val importances = manager.notificationChannels.associate { it.id to it.importance }
        assertEquals(
            mapOf(
                "alarm_channel" to NotificationManager.IMPORTANCE_HIGH,
                "alarm_channel_no_sound" to NotificationManager.IMPORTANCE_LOW,
                "alarm_download" to NotificationManager.IMPORTANCE_LOW,
                "alarm_service_channel" to NotificationManager.IMPORTANCE_LOW
            ),
            importances
        )
        assertTrue(manager.notificationChannels.all { it.group == "Monitoramento" })
    }

    @Test
    fun withoutBaseUrlEventActivitySendsTheUserToTheEnableScreen() {
        val activity = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        // Robolectric records the started intent instead of launching it; a null here would fail
        // at the component lookup.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MonitoringEnableActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }
}
