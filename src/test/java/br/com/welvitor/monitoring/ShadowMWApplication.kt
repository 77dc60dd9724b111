package br.com.welvitor.monitoring

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import br.com.welvitor.lib.retrofit.interceptor.HostAlternator
import br.com.welvitor.monitoring.application.MWApplication
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Starts MWApplication under Robolectric as Android would:
 * - Each test is a new process: the process-wide FirebaseApp, host list and FileProvider roots
 *   start empty.
 * - Android creates the manifest's content providers (FirebaseInitProvider among them) before
 *   Application.onCreate; Robolectric doesn't, so this does it first, then runs the real onCreate.
 * - MWApplication.startCatcher() runs the main looper itself and never returns; on a device
 *   onCreate runs inside the main loop, under Robolectric it can't, so it returns at once here.
 */
@Implements(MWApplication::class)
class ShadowMWApplication : ShadowApplication() {

    @RealObject
    private lateinit var application: MWApplication

    @Implementation
    fun onCreate() {
        FirebaseApp.clearInstancesForTest()
        HostAlternator.gi().setHosts(emptyList())
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
        val providers = application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
        reflector(MWApplicationReflector::class.java, application).onCreate()
    }

    @Implementation
    protected fun startCatcher() = Unit

    @ForType(MWApplication::class)
    interface MWApplicationReflector {
        @Direct
        fun onCreate()
    }
}
