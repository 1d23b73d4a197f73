/*
 * Extension functions that let any Activity swap or add fragments, show toasts and an error
 * dialog, hide the keyboard, open the app's settings page or an external URL, and build a
 * preconfigured document-verification SDK instance. The fragment helpers differ in two ways: the
 * overloads that take a tag push a back-stack entry, and some use commit() while others use
 * commitAllowingStateLoss(). Toast helpers that take a String message use the platform Toast.
 * Those that take a string resource go through LinkToast's success style. Every function works
 * only on its receiver activity and keeps no shared state.
 */
package com.weltatia.sp_reservations.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixrerex.core.enums.IxrerexDataCenter
import com.ixrerex.core.exceptions.PlatformNotSupportedException
import com.ixrerex.nv.NetverifySDK
import com.ixrerex.nv.data.document.NVDocumentType
import com.ixrerex.nv.data.document.NVDocumentVariant
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.widget.LinkToast
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.log.logError

/**
 * Replaces whatever fills the container without adding a back-stack entry; commit() throws if the
 * activity has already saved its state.
 */
fun AppCompatActivity.replaceFragment(@IdRes container: Int, fragment: Fragment){
    supportFragmentManager.beginTransaction()
            .replace(container, fragment)
            .commit()
}

/**
 * The same enter/exit pair also serves as the pop animations, and commitAllowingStateLoss lets
 * this run after state saving, though the change may then be lost on restore.
 */
fun AppCompatActivity.replaceFragmentWithAnimation(@IdRes container: Int, fragment: Fragment, @AnimRes enter: Int, @AnimRes exit: Int) {
    supportFragmentManager.beginTransaction()
            .setCustomAnimations(enter, exit, enter, exit)
            .replace(container, fragment)
            .commitAllowingStateLoss()
}

/**
 * The tag names both the fragment and its back-stack entry, so pressing back undoes this replace
 * and plays the pop animations.
 */
fun AppCompatActivity.replaceFragmentWithAnimation(@IdRes container: Int, fragment: Fragment, tag: String, @AnimRes enter: Int, @AnimRes exit: Int) {
    supportFragmentManager.beginTransaction()
            .setCustomAnimations(enter, exit, enter, exit)
            .replace(container, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
}

fun AppCompatActivity.replaceFragment(@IdRes container: Int, fragment: Fragment, tag: String){
    supportFragmentManager.beginTransaction()
            .replace(container, fragment, tag)
            .addToBackStack(tag)
            .commit()
}

/**
 * The fragment is tagged with its class name, so findFragmentByTag with that name can find it
 * later; nothing is pushed to the back stack.
 */
fun AppCompatActivity.addFragment(@IdRes container: Int, fragment: Fragment){
    supportFragmentManager.beginTransaction()
            .add(container, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
}

fun AppCompatActivity.addFragment(@IdRes container: Int, fragment: Fragment, tag: String){
    supportFragmentManager.beginTransaction()
            .add(container, fragment, tag)
            .addToBackStack(tag)
            .commit()
}

/**
 * A null message shows nothing.
 */
fun Activity.showToastLong(message: String?){
    message?.let {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}

/**
 * Routes through showSuccessToast, so the resource-based variants use the LinkToast success style
 * rather than a plain Toast.
 */
fun Activity.showToastLong(@StringRes message: Int, yOffset: Int = 0){
    showSuccessToast(message, Toast.LENGTH_LONG, yOffset)
}

fun Activity.showToastShort(message: String){
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Activity.showToastShort(@StringRes message: Int, yOffset: Int = 0){
    showSuccessToast(message, Toast.LENGTH_SHORT, yOffset)
}

fun Activity.showSuccessToast(@StringRes message: Int, duration: Int, yOffset: Int = 0){
    LinkToast.makeSuccessText(this, message, duration, yOffset).show()
}

fun Activity.showSuccessToast(message: String, duration: Int, yOffset: Int = 0){
    LinkToast.makeSuccessText(this, message, duration, yOffset).show()
}

fun Activity.showFailedToast(@StringRes message: Int, duration: Int, yOffset: Int = 0){
    LinkToast.makeFailedText(this, message, duration, yOffset).show()
}

fun Activity.showFailedToast(message: String, duration: Int, yOffset: Int = 0){
    LinkToast.makeFailedText(this, message, duration, yOffset).show()
}

/**
 * Returns the configured SDK, or null when creation throws. The unsupported-platform and rooted
 * checks only log, so creation is still attempted afterwards. When create throws
 * PlatformNotSupportedException, the user also sees a long toast. Each successful instance is
 * preset to the US, driver's licences only, the plastic variant and the app's custom theme.
 */
fun Activity.initializeDocumentVerificationSDK(): NetverifySDK? {
    try {
        if (!NetverifySDK.isSupportedPlatform(this)) {
            logError("Device not supported")
        }
        if (NetverifySDK.isRooted(this)) {
            logDebug("Device is rooted")
        }
        val netverifySDK = NetverifySDK.create(this, "YOUR_IXREREX_API_TOKEN",
                "YOUR_IXREREX_API_SECRET", IxrerexDataCenter.US)

        netverifySDK.setPreselectedCountry("USA")
        val preselectedDocumentTypes = ArrayList<NVDocumentType>()
        preselectedDocumentTypes.add(NVDocumentType.DRIVER_LICENSE)
        netverifySDK.setPreselectedDocumentTypes(preselectedDocumentTypes)
        netverifySDK.setPreselectedDocumentVariant(NVDocumentVariant.PLASTIC)
        netverifySDK.setCustomTheme(R.style.CustomNetverifyTheme)
        return netverifySDK
    } catch (e: PlatformNotSupportedException) {
        logError("Error in initializeNetverifySDK: $e")
        showToastLong("This platform is not supported")
    } catch (e: NullPointerException) {
        logError("Error in initializeNetverifySDK: $e")
    }
    return null

}

/**
 * A new Point is filled by the default display's getSize on each call.
 */
fun Activity.getScreenSize(): Point {
    val globalDisplay = windowManager.defaultDisplay
    val size = Point()
    globalDisplay.getSize(size)
    return size
}

fun Activity.hideKeyboard() {
    // Only when some view has focus:
    currentFocus?.let {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * Builds a fresh intent on each access that opens this app's page in system settings, addressed as
 * a "package:" URI made from the activity's own package name.
 */
val Activity.settingsIntent: Intent
    get() = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }

/**
 * Any exception from the external launch, for example when no app can handle the URI, falls back
 * to the in-app WebActivity with the same URL and screenTag.
 */
fun Activity.openExternalUrl(url: String, screenTag: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
        logDebug(e.message)
        startActivity(WebActivity.getIntent(this, url, screenTag, false))
    }
}

/**
 * Because the dialog isn't cancelable, back presses and outside touches leave it open, and tapping
 * OK dismisses it. The dismissListener is attached only when one is given.
 */
fun Activity.showError(message: String, dismissListener: DialogInterface.OnDismissListener? = null) {
    val alertDialog = AlertDialog.Builder(this, R.style.DialogStyle)
    alertDialog.setMessage(message)
    alertDialog.setCancelable(false)
    alertDialog.setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
    dismissListener?.run {
        alertDialog.setOnDismissListener(this)
    }
    alertDialog.create()
    alertDialog.show()
}
