// Stand-in for the Android host part that Robolectric lacks: the app process. On a device the
// system grants the manifest's install-time permissions (INTERNET...), creates its content
// providers (Firebase, androidx.startup, FileProvider...) before Application.onCreate, creates
// and binds one of the app's own services when a library binds it, and a new process starts with no Koin graph, ML Kit
// context, Segment client or camera use; Robolectric does none of these, so these shadows do them. Runtime permissions still wait for the user. README.md, "Host stand-in".
package com.weltatia.standin.host

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.segment.analytics.Analytics
import com.weltatia.sp_reservations.LinkApp
import androidx.compose.runtime.CompositionLocal
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(LinkApp::class)
class ShadowLinkApp : ShadowApplication() {

    @RealObject
    private lateinit var app: LinkApp

    @Implementation
    protected fun onCreate() {
        reset()
        StandInCamera.reset()
        // As Android's runtime does, an uncaught exception is logged as the app's crash.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            error.printStackTrace()
        }
        // As Android's package manager does, the app's default process is named after its package
        // (WorkManager runs work only in that process).
        app.applicationInfo.processName = app.applicationInfo.processName ?: app.packageName
        val packageInfo = app.packageManager.getPackageInfo(
            app.packageName,
            PackageManager.GET_PROVIDERS or PackageManager.GET_PERMISSIONS
        )
        grantPermissions(*packageInfo.requestedPermissions.orEmpty().filter { it !in RUNTIME_PERMISSIONS }.toTypedArray())
        // Play services' dynamic links service (it asks Firebase's server) is not here: binding to it
        // fails, so a link is read from the data Play services put on the app's intent, or not at all.
        declareActionUnbindable("com.google.firebase.dynamiclinks.service.START")
        val providers = packageInfo.providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<android.content.ContentProvider>
            Robolectric.buildContentProvider(type).create(info)
        }
        reflector(LinkAppReflector::class.java, app).onCreate()
    }

    @ForType(LinkApp::class)
    private interface LinkAppReflector {
        @Direct
        fun onCreate()
    }

    companion object {

        /** The manifest's permissions that the user grants at run time. */
        private val RUNTIME_PERMISSIONS = setOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Each run starts a new process: no Koin graph, no bound services, and none of the
         * singletons that Firebase, Segment and ML Kit keep in static fields (their providers and
         * the app make them anew). Robolectric calls no resetter of a shadow from the config, so
         * onCreate calls this.
         */
        @JvmStatic
        fun reset() {
            stopKoin()
            ShadowServiceBindingContextImpl.forgetServices()
            FirebaseApp.clearInstancesForTest()
            ReflectionHelpers.getStaticField<MutableList<String>>(Analytics::class.java, "INSTANCES").clear()
            MlKitContext::class.java.declaredFields.first { it.type == MlKitContext::class.java }
                .apply { isAccessible = true }.set(null, null)
            // koin-compose keeps the Koin graph and root scope a composition falls back to once read.
            val koinCompose = Class.forName("org.koin.compose.KoinApplicationKt")
            listOf("LocalKoinApplication", "LocalKoinScope").forEach { name ->
                val fallback = Class.forName("org.koin.compose.KoinApplicationKt\$$name\$1").getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)
                CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }.set(
                    koinCompose.getMethod("get$name").invoke(null),
                    Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java).newInstance(fallback))
            }
        }
    }
}

@Implements(className = ShadowContextImpl.CLASS_NAME)
class ShadowServiceBindingContextImpl : ShadowContextImpl() {

    @RealObject
    private lateinit var context: Context

    /** A service of the app's manifest is created (once) and bound; any other goes to Robolectric. */
    @Implementation
    override fun bindService(intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
        val component = intent.component?.takeIf { it.packageName == context.packageName }
        val info = component?.let { runCatching { context.packageManager.getServiceInfo(it, 0) }.getOrNull() }
            ?: return super.bindService(intent, connection, flags)
        Handler(Looper.getMainLooper()).post {
            val service = services.getOrPut(info.name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create().get()
            }
            connection.onServiceConnected(component, service.onBind(intent))
        }
        return true
    }

    companion object {
        private val services = mutableMapOf<String, Service>()

        fun forgetServices() = services.clear()
    }
}
