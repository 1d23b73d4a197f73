package com.weltatia.sp_reservations.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.permissions.LocationPermissionActivity
import com.weltatia.sp_reservations.views.ButtonWithLoader
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Starts the app from its manifest's launcher and follows it as a user would: it taps the button
 * that asks for location access, grants each permission the app asks for, hands results back to
 * the screen that waits for them, and stops when the last screen started is resumed and idle.
 * Each activity and fragment reached is printed; with a folder, each screen is saved as a PNG.
 */
class AppRunner(private val screenshots: File? = null) {

    val reached = mutableListOf<String>()
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Int?>>()
    private var screens = 0

    /** Runs the launcher; returns the activity on top when nothing is left to do. */
    fun launch(): Activity {
        // Frames come as time passes, so an endless animation (a spinner) can't hold the run.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent, null)
        repeat(MAX_STEPS) {
            if (!waitForStep()) return top()
        }
        error("the app did not settle after $MAX_STEPS steps: $reached")
    }

    /** Lets the app's background work finish: false when nothing happens for a while. */
    private fun waitForStep(): Boolean {
        val until = System.currentTimeMillis() + SETTLE_MILLIS
        while (System.currentTimeMillis() < until) {
            idle()
            if (step()) return true
            Thread.sleep(10)
        }
        return false
    }

    private fun top(): Activity = stack.last().first.get()

    private fun step(): Boolean {
        val activity = top()
        val shadow = shadowOf(activity)
        shadow.lastRequestedPermission?.takeIf { answered.add(it) }?.let { request ->
            // The system's dialog: allowing precise location grants approximate location too.
            val granted = request.requestedPermissions.toList() +
                if (Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
                    listOf(Manifest.permission.ACCESS_COARSE_LOCATION) else emptyList()
            shadowOf(activity.application).grantPermissions(*granted.toTypedArray())
            activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { 0 }
            )
            return true
        }
        shadow.nextStartedActivityForResult?.let { started ->
            val ours = started.intent.component?.packageName == activity.packageName
            if (ours) {
                stack.last().first.pause().stop()
                start(started.intent, started.requestCode.takeIf { it >= 0 })
            }
            return true
        }
        if (activity.isFinishing && stack.size > 1) {
            val (finished, requestCode) = stack.removeAt(stack.size - 1)
            val result = shadowOf(finished.get())
            finished.pause().stop().destroy()
            requestCode?.let {
                shadowOf(top()).receiveResult(finished.intent, result.resultCode, result.resultIntent)
            }
            stack.last().first.restart().start().resume()
            return true
        }
        return actOn(activity)
    }

    /** What a user does on a screen that waits for them. */
    private fun actOn(activity: Activity): Boolean {
        if (activity is LocationPermissionActivity && !tapped.contains(activity)) {
            tapped += activity
            activity.findViewById<ButtonWithLoader>(R.id.button_allow_access)?.clickButton() ?: return false
            return true
        }
        return false
    }

    private val tapped = mutableSetOf<Activity>()
    private val answered = mutableSetOf<Any>()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent, requestCode: Int?) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent)
        (controller.get() as? FragmentActivity)?.supportFragmentManager
            ?.registerFragmentLifecycleCallbacks(fragmentLog, true)
        controller.setup()
        stack += controller to requestCode
        note("activity", type.simpleName)
        idle()
        screenshot(controller.get())
    }

    private val fragmentLog = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
            note("fragment", f.javaClass.simpleName)
        }
    }

    private fun note(kind: String, name: String) {
        reached += name
        println("reached $kind: $name")
    }

    private fun screenshot(activity: Activity) {
        val folder = screenshots ?: return
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        folder.mkdirs()
        val file = File(folder, "%02d-%s.png".format(++screens, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    /** Saves the top screen again, e.g. once it has changed. */
    fun screenshotTop() = screenshot(top())

    /** Time passes by a frame, and the screen is drawn, as the display would: view animations move on. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS))
        val root = stack.lastOrNull()?.first?.get()?.window?.decorView ?: return
        if (root.width > 0 && root.height > 0) {
            if (frame?.width != root.width || frame?.height != root.height) {
                frame = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            }
            root.draw(Canvas(frame!!))
        }
    }

    private var frame: Bitmap? = null

    companion object {
        private const val MAX_STEPS = 40
        private const val SETTLE_MILLIS = 5000L
        private const val FRAME_MILLIS = 50L

        /** The fragments of a manager and of their child managers. */
        fun fragments(manager: FragmentManager): List<Fragment> =
            manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    }
}
