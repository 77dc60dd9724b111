/*
 * Robolectric unit tests for model and repository rules, built directly without starting any
 * screen. They cover parcel round trips, EventModel's display and expiry helpers, and the
 * failed-event file. They also cover EventRepository's URL building and purging, the token,
 * notification-id and settings stores, and how UpdateViewModel turns version states into update
 * events. Events come from TestSupport's sample alarm, edited per test through a JsonObject
 * callback.
 */
package br.com.welvitor.monitoring

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import br.com.welvitor.monitoring.TestSupport.app
import br.com.welvitor.monitoring.TestSupport.storeEvent
import br.com.welvitor.monitoring.model.EventModel
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.model.Settings
import br.com.welvitor.monitoring.repository.EventRepository
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository
import br.com.welvitor.monitoring.repository.NotificationRepository
import br.com.welvitor.monitoring.repository.SettingsRepository
import br.com.welvitor.monitoring.repository.UpdateRepository
import br.com.welvitor.monitoring.retrofit.version.AppVersionApi
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.ui.event.update.UpdateEvent
import br.com.welvitor.monitoring.ui.event.update.UpdateViewModel
import br.com.welvitor.monitoring.util.DataState
import com.google.gson.Gson
import com.google.gson.JsonObject
import android.os.Looper
import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import br.com.welvitor.monitoring.repository.BaseUrlRepository
import br.com.welvitor.monitoring.retrofit.EventService
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.io.File
import java.util.Date
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Sample event for alarm 1001 by default; change edits the alarm JSON the model is built from.
     */
    private fun event(alarmId: Int = 1001, change: (JsonObject) -> Unit = {}): EventModel = TestSupport.eventModel(alarmId, change)

    /**
     * Writes the value into a fresh Parcel and reads it back through its CREATOR.
     * setDataPosition(0) rewinds to the start; without it the read would begin past the written
     * data. The parcel is recycled only after the copy has been read.
     */
    private inline fun <reified T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * Retrofit needs a base URL to build the service.
     */
    private fun eventRepository() = EventRepository(
        app,
        BaseUrlRepository(app, EnableAppActivity.getMainSharedPreferences(app)),
        NotificationRepository(app.getSharedPreferences("notifications", Context.MODE_PRIVATE)),
        FailedEventRepository(app),
        Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(EventService::class.java)
    )

    @Test
    fun modelsSurviveTheirParcels() {
        // Fills every optional field (vehicle, passages, and the wrapper's visualized, filePath,
        // notificationId and finished) so each written value is covered.
        val full = EventWrapper(
            event { alarm ->
                val occurrence = alarm.getAsJsonArray("occurrences")[0].asJsonObject
                occurrence.add("vehicle", Gson().toJsonTree(mapOf("plate" to "ABC1D23", "relatedAttachOriginal" to "5001")))
                alarm.add("passages", Gson().toJsonTree(listOf(mapOf("procid" to 1, "captureTime" to "2026-12-17 09:10:00", "laneCode" to 1, "capturePlaceName" to "Rua", "routeDescription" to "Centro"))))
            },
            visualized = null, filePath = "/x.json", notificationId = 7, finished = true
        )
        // Compared through Gson JSON, so any field lost or changed in the parcel shows up as a
        // difference.
        assertEquals(Gson().toJson(full), Gson().toJson(roundTrip(full, EventWrapper.CREATOR)))
        // The bare event drops the optional fields to cover the null branches.
        val bare = EventWrapper(event(1002) { it.remove("route_region_type"); it.remove("occurrences"); it.remove("latitude"); it.remove("longitude"); it.remove("ttl") })
        assertEquals(Gson().toJson(bare), Gson().toJson(roundTrip(bare, EventWrapper.CREATOR)))
        val failed = FailedEvent("http://h/a", full)
        assertEquals(Gson().toJson(failed), Gson().toJson(roundTrip(failed, FailedEvent.CREATOR)))
        val settings = Settings(false, true, 5, "2030-01-01T00:00:00.000Z")
        assertEquals(Gson().toJson(settings), Gson().toJson(roundTrip(settings, Settings.CREATOR)))
        // Checks both Alarm variants: one carrying an event and one carrying a failure.
        listOf(AlarmService.Alarm("t", "m", event = full), AlarmService.Alarm("t", "m", failure = failed)).forEach { alarm ->
            assertEquals(Gson().toJson(alarm), Gson().toJson(roundTrip(alarm, AlarmService.Alarm.CREATOR)))
        }
    }

    @Test
    fun eventModelRules() {
        // The display plate gets a dash after the third character; without a plate it is null.
        assertEquals("ABC-1D23", event().getPlateToDisplay())
        assertNull(event { it.remove("plate") }.getPlateToDisplay())
        assertEquals("Av. Brasil 1200 ( 2 - Centro-Bairro )", event().getPclInfo())

        // ttl counts minutes from the capture time. With 10, the event is still valid nine minutes
        // later and has expired at exactly ten minutes.
        val captured = event { it.addProperty("ttl", 10) }
        val captureMillis = br.com.welvitor.lib.utils.DateTimeUtils.getDateFromString("2026-12-17 09:30:00").time
        assertFalse(captured.hasExpiredTtl(captureMillis + 9 * 60_000))
        assertTrue(captured.hasExpiredTtl(captureMillis + 10 * 60_000))
        // Without a ttl the limit is 43200 minutes, with the same inclusive boundary.
        val byDefault = event { it.remove("ttl") }
        assertFalse(byDefault.hasExpiredTtl(captureMillis + (43200L - 1) * 60_000))
        assertTrue(byDefault.hasExpiredTtl(captureMillis + 43200L * 60_000))

        // The reasons of all occurrences are merged in order: the repeated Furto is listed once,
        // and the occurrence without reasons adds nothing.
        val twoOccurrences = event { alarm ->
            val occurrences = alarm.getAsJsonArray("occurrences")
            occurrences.add(Gson().toJsonTree(mapOf("id" to "occ-9", "reasons" to listOf("Furto", "Sequestro"))))
            occurrences.add(Gson().toJsonTree(mapOf("id" to "occ-10")))
        }
        assertEquals("Roubo, Furto, Sequestro", twoOccurrences.getOccurrenceReasons())
        // No occurrences gives null rather than an empty text.
        assertNull(event { it.remove("occurrences") }.getOccurrenceReasons())

        // Known types map to labels, an unknown type is passed through unchanged, and an empty one
        // gives null.
        val labels = listOf("alarm", "tracking", "mobile", "EXTERN-MJ", "EXTERN-PRF", "EXTERN-CELEPAR", "other", "")
            .map { type -> event { it.addProperty("event_type", type) }.getVisibleEventType(app) }
        assertEquals(listOf("Alarme", "Rastreamento", "Móvel", "Externo MJ", "Externo PRF", "Externo CELEPAR", "other", null), labels)

        // Brand/model and color are joined with " - "; when either is missing or empty, only the
        // other is shown.
        assertEquals("VW/GOL - Prata", event().getBrandModelAndColorToDisplay())
        assertEquals("Prata", event { it.remove("brandModel") }.getBrandModelAndColorToDisplay())
        assertEquals("VW/GOL", event { it.addProperty("color", "") }.getBrandModelAndColorToDisplay())
    }

    @Test
    fun failedEventsAreKeptInOneFileAndRemovedOnePerEntry() {
        val repository = FailedEventRepository(app)
        val a = FailedEvent("http://h/a", EventWrapper(event()))
        val b = FailedEvent("http://h/b", EventWrapper(event(1002)))
        // a is saved twice, and removeBatch drops only one matching entry, so one a stays ahead of
        // b.
        listOf(a, a, b).forEach(repository::saveFailedEvent)
        repository.removeBatch(listOf(a))
        assertEquals(listOf("http://h/a", "http://h/b"), repository.getFailedEventList().map { it.urlJson })

        val file = File(app.filesDir, "failed/failedEvents.json")
        // An entry without an alarm is skipped when reading, and unparseable content reads as an
        // empty list. A later save leaves a readable file holding just the new entry.
        file.writeText("[{\"urlJson\":\"http://h/c\"}, " + Gson().toJson(b) + "]")
        assertEquals(listOf("http://h/b"), repository.getFailedEventList().map { it.urlJson })
        file.writeText("not json")
        assertTrue(repository.getFailedEventList().isEmpty())
        repository.saveFailedEvent(a)
        assertEquals(listOf("http://h/a"), repository.getFailedEventList().map { it.urlJson })
        repository.removeAll()
        // removeAll deletes the file itself.
        assertFalse(file.exists())
    }

    @Test
    fun eventRepositoryExpandsRelativeUrlsAndPurgesExpiredOrImagelessEvents() = runBlocking {
        TestSupport.setBaseUrl("http://127.0.0.1:8080/city/")
        val repository = eventRepository()
        // A relative path is appended to the base URL with a single slash between them; an
        // absolute URL is returned unchanged.
        assertEquals("http://127.0.0.1:8080/city/keeper/a", repository.createUrl("/keeper/a"))
        assertEquals("http://other/keeper/a", repository.createUrl("http://other/keeper/a"))

        storeEvent(1001, "kept")
        // A one-minute ttl has long expired, and the third event points at an image file that does
        // not exist.
        storeEvent(1001, "expired") { it.addProperty("ttl", 1) }
        storeEvent(1002, "lostImage") { it.addProperty("imageFilePath", "/nowhere.png") }
        // last() collects the flow to its final state. The expired and the imageless events are
        // dropped from the list and their JSON files deleted from the alarms folder, leaving one
        // unseen event.
        val list = (repository.getAll().last() as DataState.Success).data
        assertEquals(listOf("kept.json"), list.list.map { File(it.filePath!!).name })
        assertEquals(1, list.nonVisualizedCount)
        assertEquals(listOf("kept.json"), File(app.filesDir, "alarms").list()!!.toList())
    }

    @Test
    fun theTokenReadIsTheLastOneSaved() {
        val repository = FirebaseTokenRepository(EnableAppActivity.getMainSharedPreferences(app))
        // The token reads as empty before any save, and each save replaces the previous one.
        assertEquals("", repository.getToken())
        repository.saveToken("first")
        assertEquals("first", repository.getToken())
        repository.saveToken("refreshed")
        assertEquals("refreshed", repository.getToken())
    }

    @Test
    fun notificationIdsRunFromOneAndWrapBeforeMaxValue() {
        val preferences = app.getSharedPreferences("notifications", Context.MODE_PRIVATE)
        val repository = NotificationRepository(preferences)
        // Ids start at 1 and increase by one. Once the stored last id is MAX_VALUE - 1, the next
        // id wraps to 1 instead of reaching MAX_VALUE.
        assertEquals(1, repository.getNextNotificationId())
        assertEquals(2, repository.getNextNotificationId())
        preferences.edit().putInt(NotificationRepository.PREFERENCES_LAST_NOTIFICATION_ID, Int.MAX_VALUE - 1).commit()
        assertEquals(1, repository.getNextNotificationId())
    }

    @Test
    fun settingsDefaultAndASilenceThatPassedReadsAsNone() {
        val preferences = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val repository = SettingsRepository(preferences)
        // Defaults: alarm on, vibration on, 30 plays.
        repository.getSettings().run { assertEquals(Triple(true, true, 30), Triple(alarmEnabled, vibrationEnabled, alarmPlayTimes)) }
        val future = Settings.createSilenceNotificationsDateString(Date(System.currentTimeMillis() + 3_600_000))
        preferences.edit().putString("silence_notifications", future).commit()
        assertEquals(future, repository.getSettings().silenceNotifications)
        // A silence date already in the past reads as null, but the stored string is left as it
        // was.
        preferences.edit().putString("silence_notifications", "2020-01-01T00:00:00.000Z").commit()
        assertNull(repository.getSettings().silenceNotifications)
        assertEquals("2020-01-01T00:00:00.000Z", preferences.getString("silence_notifications", null))
    }

    @Test
    fun updateDecisionsFollowTheRequiredVersion() {
        val api = object : AppVersionApi {
            override suspend fun get() = 47
        }
        val viewModel = UpdateViewModel(UpdateRepository(app, api), app)
        val events = mutableListOf<UpdateEvent>()
        viewModel.event.observeForever { events.add(it) }
        // Each state maps to one event: loading to checking, error to check failed, 47 to up to
        // date and 46 to a version above. Idling after each state lets the observer receive its
        // event before the next state is fed in.
        listOf(DataState.Loading, DataState.Error(Exception()), DataState.Success(47), DataState.Success(46)).forEach {
            viewModel.onVersionState(it)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(
            listOf(UpdateEvent.CheckingForUpdate, UpdateEvent.UpdateCheckFailed, UpdateEvent.AppIsUpToDate, UpdateEvent.AppWithVersionAbove),
            events
        )
    }
}
