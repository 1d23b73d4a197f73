package com.weltatia.sp_reservations.start

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.permissions.LocationPermissionActivity
import com.weltatia.sp_reservations.views.ButtonWithLoader
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/**
 * Starts the app from its manifest's launcher and follows it as a user would: it taps the button
 * that asks for location access, grants each permission the app asks for (unless the run says the
 * user refuses it), hands results back to the screen that waits for them, and stops when the last
 * screen started is resumed and idle. A run then taps and types on the screen shown, as a user does,
 * and the runner follows the app again. Each activity and fragment reached is printed; with a
 * folder, each screen is saved as a PNG.
 */
class AppRunner(private val screenshots: File? = null) {

    val reached = mutableListOf<String>()

    /** Intents the app handed to other apps (the store, a browser, the system's settings). */
    val external = mutableListOf<Intent>()

    /** Permissions the user refuses when the app asks for them. */
    val refused = mutableSetOf<String>()

    private val stack = ArrayList<Pair<ActivityController<out Activity>, Int?>>()
    private var screens = 0

    /** Runs the launcher; returns the activity on top when nothing is left to do. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts an intent as the system starts it from outside the app (a launcher, a notification, a link). */
    fun launch(intent: Intent): Activity {
        // Frames come as time passes, so an endless animation (a spinner) can't hold the run.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // A link (an implicit VIEW intent) goes to the activity whose intent filter takes it.
        val target = intent.component ?: checkNotNull(intent.resolveActivity(app.packageManager)) { "no activity takes $intent" }
        startOrDeliver(Intent(intent).setComponent(target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
        return settle()
    }

    /** Follows the app until nothing happens for a while; returns the activity on top. */
    fun settle(): Activity {
        repeat(MAX_STEPS) {
            if (!waitForStep()) return top
        }
        error("the app did not settle after $MAX_STEPS steps: $reached")
    }

    /** Follows the app until the condition holds (background work may take a while); fails after [millis]. */
    fun awaitUntil(millis: Long = 120_000, condition: () -> Boolean): Activity {
        val until = System.currentTimeMillis() + millis
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "still waiting after $millis ms: $reached; ${top.javaClass.simpleName} shows ${texts()}, popups $popups" }
            waitForStep()
        }
        return settle()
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

    /** The activity on top. */
    val top: Activity get() = stack.last().first.get()

    private fun step(): Boolean {
        val activity = top
        val shadow = shadowOf(activity)
        shadow.lastRequestedPermission?.takeIf { answered.add(it) }?.let { request ->
            // The system's dialog: allowing precise location grants approximate location too.
            // From Android 12 a request for precise location without approximate is ignored.
            val ignored = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions &&
                Manifest.permission.ACCESS_COARSE_LOCATION !in request.requestedPermissions
            val allowed = request.requestedPermissions.filter { it !in refused && !ignored }
            val granted = allowed +
                if (Manifest.permission.ACCESS_FINE_LOCATION in allowed)
                    listOf(Manifest.permission.ACCESS_COARSE_LOCATION) else emptyList()
            shadowOf(activity.application).grantPermissions(*granted.toTypedArray())
            activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) {
                    if (ignored || request.requestedPermissions[it] in refused) PackageManager.PERMISSION_DENIED
                    else PackageManager.PERMISSION_GRANTED
                }
            )
            return true
        }
        // Every start is listed twice, with its request code and without; a start from the
        // application's context (a receiver) only without.
        val forResult = shadow.nextStartedActivityForResult
        val plain = shadowOf(activity.application).nextStartedActivity
        (forResult?.let { it.intent to it.requestCode } ?: plain?.let { it to -1 })?.let { (intent, requestCode) ->
            val target = intent.component ?: intent.resolveActivity(activity.packageManager)
            if (target?.packageName == activity.packageName) {
                startOrDeliver(Intent(intent).setComponent(target), requestCode.takeIf { it >= 0 })
            } else {
                external += intent
                if (requestCode >= 0) waitingForOtherApp = activity
            }
            return true
        }
        stack.dropLast(1).firstOrNull { it.first.get().isFinishing }?.let { below ->
            val index = stack.indexOf(below)
            stack.remove(below)
            below.first.pause().stop().destroy()
            // Its result waits for the screen below it, which gets it when it is started again.
            if (below.second != null && index > 0) {
                val result = shadowOf(below.first.get())
                shadowOf(stack[index - 1].first.get()).receiveResult(below.first.intent, result.resultCode, result.resultIntent)
            }
            return true
        }
        if (activity.isFinishing && stack.size > 1) {
            val (finished, requestCode) = stack.removeAt(stack.size - 1)
            val result = shadowOf(finished.get())
            finished.pause().stop().destroy()
            requestCode?.let {
                shadowOf(top).receiveResult(finished.intent, result.resultCode, result.resultIntent)
            }
            stack.last().first.restart().start().resume()
            return true
        }
        return actOn(activity)
    }

    /** What the user does whenever they see it, checked each frame while the runner follows the app: true when they acted. */
    val habits = mutableListOf<() -> Boolean>()

    /** What a user does on a screen that waits for them. */
    private fun actOn(activity: Activity): Boolean {
        if (habits.any { it() }) return true
        if (activity is LocationPermissionActivity && !tapped.contains(activity)) {
            tapped += activity
            activity.findViewById<ButtonWithLoader>(R.id.button_allow_access)?.clickButton() ?: return false
            return true
        }
        return false
    }

    private val tapped = mutableSetOf<Activity>()
    private var waitingForOtherApp: Activity? = null

    /**
     * The user switches to another app and back: the screen on top is stopped, then started and
     * resumed again. When the app had started another app for a result (the system's settings,
     * say), the screen that started it gets its result on the way back, and the permissions the
     * user granted there.
     */
    fun comeBack(vararg granted: String, resultCode: Int = Activity.RESULT_CANCELED): Activity {
        val controller = stack.last().first
        controller.pause().stop()
        shadowOf(top.application).grantPermissions(*granted)
        waitingForOtherApp?.let { shadowOf(it).receiveResult(external.last(), resultCode, null) }
        waitingForOtherApp = null
        controller.restart().start().resume()
        return settle()
    }

    private val answered = mutableSetOf<Any>()

    /**
     * Starts an activity of the app as the system would: a single-task activity already in the
     * stack (or a clear-top one) gets the intent, with the activities above it finished; a new task
     * that clears the old one finishes every activity first.
     */
    private fun startOrDeliver(intent: Intent, requestCode: Int?) {
        val type = Class.forName(intent.component!!.className)
        val info = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).first.pause().stop().destroy()
        }
        val existing = stack.indexOfLast { type.isInstance(it.first.get()) && !it.first.get().isFinishing }
        val reuse = existing >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 ||
            (existing == stack.size - 1 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP ||
                intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)))
        if (reuse) {
            while (stack.size > existing + 1) stack.removeAt(stack.size - 1).first.pause().stop().destroy()
            val controller = stack.last().first
            controller.pause().newIntent(intent).resume()
            note("activity", type.simpleName)
            idle()
            return
        }
        stack.lastOrNull()?.first?.pause()?.stop()
        start(intent, requestCode)
    }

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

    // What a user sees and touches: the windows on screen, topmost first (dialogs and sheets over
    // the top activity), with their views and the Compose nodes in them.

    /** The windows shown, topmost first: the top activity's and those over it. */
    fun windows(): List<View> {
        @Suppress("UNCHECKED_CAST")
        val roots = ReflectionHelpers.getField<ArrayList<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()
        val below = stack.dropLast(1).map { it.first.get().window.decorView }.toSet()
        return roots.filter { it !in below && it.isShown }.reversed()
    }

    /** The view with this id shown on the screen, topmost window first. */
    fun <T : View> view(id: Int): T? =
        windows().firstNotNullOfOrNull { root -> all(root).firstOrNull { it.id == id && it.isShown } }
            ?.let { @Suppress("UNCHECKED_CAST") (it as T) }

    private fun all(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(all(root.getChildAt(i)))
    }

    /** Every text shown: the text views' texts and the Compose nodes' texts, topmost window first. */
    fun texts(): List<String> = windows().flatMap { root ->
        all(root).filter { it.isShown }.flatMap { view ->
            when (view) {
                is TextView -> listOf(view.text.toString())
                is ViewRootForTest -> nodes(view).flatMap { textsOf(it) }.toList()
                else -> emptyList()
            }
        }.toList()
    }

    /** Whether a text containing this one is shown. */
    fun shows(text: String): Boolean = texts().any { it.contains(text, ignoreCase = true) }

    /** The Compose nodes shown, topmost window first. */
    fun nodes(): List<SemanticsNode> = windows().flatMap { root ->
        all(root).filterIsInstance<ViewRootForTest>().filter { (it as View).isShown }.flatMap { nodes(it) }.toList()
    }

    private fun nodes(root: ViewRootForTest): Sequence<SemanticsNode> {
        fun walk(node: SemanticsNode): Sequence<SemanticsNode> = sequence {
            yield(node)
            node.children.forEach { yieldAll(walk(it)) }
        }
        return walk(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun textsOf(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the view with this id, as a finger would, then follows the app. */
    fun tap(id: Int): Activity {
        click(checkNotNull(view<View>(id)) { "no view ${name(id)} shown on ${top.javaClass.simpleName}" })
        return settle()
    }

    /** Taps what shows this text (a view, or a Compose node or the clickable node around it), then follows the app. */
    fun tap(text: String): Activity {
        for (root in windows()) {
            all(root).firstOrNull { it is TextView && it.isShown && it.text.toString().equals(text, true) }?.let {
                click(clickableAround(it))
                return settle()
            }
            for (compose in all(root).filterIsInstance<ViewRootForTest>().filter { (it as View).isShown }) {
                val node = nodes(compose).firstOrNull { n -> textsOf(n).any { it.equals(text, true) } } ?: continue
                val clickable = generateSequence(node) { it.parent }
                    .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
                checkNotNull(clickable) { "\"$text\" is not clickable" }
                if (SemanticsProperties.Disabled !in clickable.config) clickable.config[SemanticsActions.OnClick].action!!.invoke()
                return settle()
            }
        }
        error("\"$text\" is not shown on ${top.javaClass.simpleName}: ${texts()}")
    }

    /** Types a text into the field with this id (its old text replaced), as a keyboard would, then follows the app. */
    fun type(id: Int, text: String): Activity {
        val field = checkNotNull(view<View>(id)) { "no field ${name(id)} shown on ${top.javaClass.simpleName}" }
        val edit = field as? EditText ?: all(field).filterIsInstance<EditText>().first()
        edit.requestFocus()
        edit.setText("")
        keystrokeTime()
        text.forEach { edit.append(it.toString()); keystrokeTime() }
        return settle()
    }

    /** Presses the keyboard's action key (Done, Go, Send...) in the field with this id, then follows the app. */
    fun pressAction(id: Int): Activity {
        val field = checkNotNull(view<TextView>(id)) { "no field ${name(id)} shown on ${top.javaClass.simpleName}" }
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        return settle()
    }

    /** The address of the web page shown, or null when none is. */
    val webPage: String? get() = webView()?.let { shadowOf(it).lastLoadedUrl }

    private fun webView(): WebView? =
        windows().firstNotNullOfOrNull { root -> all(root).filterIsInstance<WebView>().firstOrNull { it.isShown } }

    /**
     * The web page shown goes to this address, as its link or form would: the page is fetched
     * (redirects followed), then the web view loads the address it ended at and its client hears of
     * the load. Then the runner follows the app.
     */
    fun browse(url: String): Activity {
        val web = checkNotNull(webView()) { "no web page is shown on ${top.javaClass.simpleName}" }
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.inputStream.use { it.readBytes() }
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        web.loadUrl(connection.url.toString())
        return settle()
    }

    /** The time between two keys: the app handles what a key changed before the next comes. */
    private fun keystrokeTime() {
        val until = System.currentTimeMillis() + KEYSTROKE_MILLIS
        while (System.currentTimeMillis() < until) { idle(); Thread.sleep(10) }
    }

    /** Ticks or unticks the Compose check box in the row that shows this text, as a finger would, then follows the app. */
    fun toggle(label: String): Activity {
        val box = nodes().first { n -> n.config.getOrNull(SemanticsProperties.ToggleableState) != null &&
            n.parent?.children.orEmpty().any { sibling -> textsOf(sibling).any { it.contains(label, true) } } }
        box.config[SemanticsActions.OnClick].action!!.invoke()
        return settle()
    }

    /** Whether the Compose node that shows this text, or the clickable node around it, is enabled. */
    fun enabled(text: String): Boolean = nodes().first { n -> textsOf(n).any { it.equals(text, true) } }.let { node ->
        generateSequence(node) { it.parent }.none { it.config.contains(SemanticsProperties.Disabled) }
    }

    /** Types into the Compose text field that shows this label, hint (drawn inside it) or text, then follows the app. */
    fun typeInto(label: String, text: String): Activity {
        val node = windows().flatMap { root -> all(root).filterIsInstance<ViewRootForTest>().flatMap { nodes(it) }.toList() }
            .first { n -> n.config.getOrNull(SemanticsActions.SetText) != null &&
                (n.children.flatMap { textsOf(it) } + generateSequence(n) { it.parent }.flatMap { textsOf(it) }).any { it.contains(label, true) } }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        return settle()
    }

    /** Drags a finger from the middle of the view with this id by (dx, dy) pixels, then follows the app. */
    fun drag(id: Int, dx: Float, dy: Float): Activity {
        val view = checkNotNull(view<View>(id)) { "no view ${name(id)} shown on ${top.javaClass.simpleName}" }
        val (x, y) = view.width / 2f to view.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
            x + dx * step / 10, y + dy * step / 10, 0).let { view.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
        return settle()
    }

    /** Taps each view with this id shown (e.g. the check box of every row), then follows the app. */
    fun tapEach(id: Int): Activity {
        windows().flatMap { root -> all(root).filter { it.id == id && it.isShown }.toList() }.forEach { click(it) }
        return settle()
    }

    /**
     * The page in the web view with this id goes to a link, as its own button would (the host
     * loads and runs no page), and a script the app then runs on it returns [answer]; then the
     * runner follows the app.
     */
    fun followWebLink(id: Int, url: String, answer: String? = null): Activity {
        val web = checkNotNull(view<WebView>(id)) { "no web view ${name(id)} shown on ${top.javaClass.simpleName}" }
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (shadowOf(web).webViewClient?.shouldOverrideUrlLoading(web, request) != true) web.loadUrl(url)
        shadowOf(web).lastEvaluatedJavascriptCallback?.onReceiveValue(answer)
        return settle()
    }

    /** The notification the app shows last (in the system's shade). */
    fun notification(): Notification =
        checkNotNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
            .allNotifications.lastOrNull()) { "the app shows no notification" }

    /** Taps the app's last notification: its intent is started as the system starts it; then follows the app. */
    fun tapNotification(): Activity = launch(shadowOf(notification().contentIntent).savedIntent)

    private fun clickableAround(view: View): View =
        generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() || it is CompoundButton } ?: view

    /** A tap as a finger gives it: a disabled view takes none. */
    private fun click(view: View) {
        when {
            view is ButtonWithLoader -> if (view.isButtonEnabled()) view.clickButton()
            !view.isEnabled -> Unit
            view.hasOnClickListeners() || view is CompoundButton || view !is ViewGroup -> view.performClick()
            else -> all(view).firstOrNull { it.hasOnClickListeners() }?.performClick() ?: view.performClick()
        }
    }

    private fun name(id: Int) = runCatching { top.resources.getResourceEntryName(id) }.getOrDefault(id.toString())

    /** Time passes for a while, frame by frame, as it does for a user who waits; then the runner follows the app. */
    fun passTime(millis: Long): Activity {
        repeat((millis / FRAME_MILLIS).toInt()) { idle() }
        return settle()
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
    fun screenshotTop() = screenshot(top)

    /** Time passes by a frame, and the screen is drawn, as the display would: view animations move on. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS))
        notePopups()
        val root = stack.lastOrNull()?.first?.get()?.window?.decorView ?: return
        if (root.width > 0 && root.height > 0) {
            if (frame?.width != root.width || frame?.height != root.height) {
                frame = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            }
            root.draw(Canvas(frame!!))
        }
    }

    private var frame: Bitmap? = null

    /**
     * The texts of each window that showed over the screens (a toast, a dialog), as it first
     * showed, oldest first: a toast may be gone by the time the runner stops.
     */
    val popups = mutableListOf<String>()
    private val windowsSeen = mutableSetOf<View>()

    private fun notePopups() {
        ReflectionHelpers.getField<ArrayList<View>>(WindowManagerGlobal.getInstance(), "mViews")
            .filter { (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
            .filter { windowsSeen.add(it) }
            .forEach { root -> popups += all(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() } }
    }

    companion object {
        private const val MAX_STEPS = 60
        private const val SETTLE_MILLIS = 3000L
        private const val FRAME_MILLIS = 50L
        private const val KEYSTROKE_MILLIS = 150L

        /** The fragments of a manager and of their child managers. */
        fun fragments(manager: FragmentManager): List<Fragment> =
            manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    }
}
