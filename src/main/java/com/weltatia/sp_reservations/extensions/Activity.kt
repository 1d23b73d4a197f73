/*
 * Extension helpers for activities and fragments: fragment transactions, toasts, screen size,
 * keyboard hiding, the app-settings intent, returning a result, permission checks and agreement
 * titles. The Fragment variants forward to the hosting activity and do nothing or return null when
 * the fragment is detached. Transactions that take a stackTag join the back stack. The animated
 * transactions use commitAllowingStateLoss, while the plain ones use commit, which throws if the
 * activity state is already saved.
 */
package com.weltatia.sp_reservations.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.widget.LinkToast

/**
 * Replaces the container's content without a back stack entry, so Back will not restore the
 * previous fragment.
 */
fun AppCompatActivity.replaceFragment(container: Int,
                                      fragment: Fragment) {

    supportFragmentManager
        .beginTransaction()
        .replace(container, fragment)
        .commit()
}

/**
 * The same two animations serve as both the forward and the pop pair, so popping plays the same
 * transition as showing.
 */
fun AppCompatActivity.replaceFragmentWithAnimation(container: Int,
                                                   fragment: Fragment,
                                                   animationEnterRes: Int,
                                                   animationExitRes: Int) {

    supportFragmentManager
        .beginTransaction()
        .setCustomAnimations(
            animationEnterRes, animationExitRes,
            animationEnterRes, animationExitRes
        )
        .replace(container, fragment)
        .commitAllowingStateLoss()
}

/**
 * stackTag is used both as the fragment tag and as the back stack entry name. Lookup by tag and
 * popping by name therefore use one string.
 */
fun AppCompatActivity.replaceFragmentWithAnimation(container: Int,
                                                   fragment: Fragment,
                                                   stackTag: String,
                                                   animationEnterRes: Int,
                                                   animationExitRes: Int) {

    supportFragmentManager
        .beginTransaction()
        .setCustomAnimations(
            animationEnterRes, animationExitRes,
            animationEnterRes, animationExitRes
        )
        .replace(container, fragment, stackTag)
        .addToBackStack(stackTag)
        .commitAllowingStateLoss()
}

fun AppCompatActivity.replaceFragment(container: Int,
                                      fragment: Fragment,
                                      stackTag: String) {

    supportFragmentManager
        .beginTransaction()
        .replace(container, fragment, stackTag)
        .addToBackStack(stackTag)
        .commit()
}

/**
 * Uses plain commit, so calling this after the state is saved throws.
 */
fun AppCompatActivity.removeFragment(fragment: Fragment) {
    supportFragmentManager
        .beginTransaction()
        .remove(fragment)
        .commit()
}

/**
 * Adds on top of the existing content instead of replacing it. The tag is the fragment's class
 * name, so two instances of one class share a tag.
 */
fun AppCompatActivity.addFragmentWithAnimation(container: Int,
                                               fragment: Fragment,
                                               animationEnterRes: Int,
                                               animationExitRes: Int) {
    supportFragmentManager
        .beginTransaction()
        .setCustomAnimations(
            animationEnterRes, animationExitRes,
            animationEnterRes, animationExitRes
        )
        .add(container, fragment, fragment.javaClass.name)
        .commitAllowingStateLoss()
}

/**
 * A null message shows nothing.
 */
inline fun Activity.showToastLong(message: String?) {
    message?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
}

/**
 * The resource-id overloads do not call Toast directly; they route through the success-styled
 * LinkToast with the chosen duration.
 */
inline fun Activity.showToastLong(message: Int, yOffset: Int = 0) {
    showSuccessToast(message, Toast.LENGTH_LONG, yOffset)
}

inline fun Activity.showToastShort(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

inline fun Activity.showToastShort(message: Int, yOffset: Int = 0) {
    showSuccessToast(message, Toast.LENGTH_SHORT, yOffset)
}

fun Activity.showSuccessToast(message: Int, duration: Int, yOffset: Int = 0) =
    LinkToast.makeSuccessText(this, message, duration, yOffset).show()

fun Activity.showFailedToast(message: String, duration: Int, yOffset: Int = 0) =
    LinkToast.makeFailedText(this, message, duration, yOffset).show()

/**
 * Fills a new Point from the default display, with the width in x and the height in y.
 */
fun Activity.getScreenSize(): Point {
    val display = this.windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size
}

/**
 * Returns null when the fragment is not attached to an activity.
 */
fun Fragment.getScreenSize(): Point? {
    return activity?.getScreenSize()
}

/**
 * Without a focused view there is no window token, so nothing is hidden.
 */
fun Activity.hideKeyboard() {
    currentFocus?.let {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Fragment.hideKeyboard() {
    activity?.hideKeyboard()
}

/**
 * Builds a package URI from this app's packageName, which targets this app's own details screen in
 * system settings.
 */
fun Activity.getSettingsIntent(): Intent {
    return Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }
}

/**
 * setResult must come before finish for the caller to receive the code and the intent.
 */
fun Activity.finishWithResult(resultCode: Int, resultIntent: Intent? = null) {
    this.setResult(resultCode, resultIntent)
    finish()
}

/**
 * Only below Android 10 (API 29) is the permission actually checked. From Q on, the method returns
 * true without any check.
 */
fun Activity.isWriteStoragePermissionGranted(): Boolean {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        this.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    } else {
        true
    }
}

/**
 * True when the camera permission is not granted.
 */
fun Activity.isMissingCameraPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        this, Manifest.permission.CAMERA
    ) != PackageManager.PERMISSION_GRANTED
}

/**
 * Returns the framework's rationale flag for the camera permission.
 */
fun Activity.shouldShowUIForCameraPermissionRequest(): Boolean {
    return this.let {
        ActivityCompat.shouldShowRequestPermissionRationale(
            it, Manifest.permission.CAMERA
        )
    }
}

/**
 * Maps 1 to the combined terms and privacy title and 2 to the terms title. Any other value, such
 * as 0 or 3, falls through to the privacy title.
 */
fun Activity.getAgreementMessage(agreementType: Int): String {
    val messageId = when (agreementType) {
        1 -> R.string.update_t_and_c_and_privacy_title
        2 -> R.string.update_t_and_c_title
        else -> R.string.update_privacy_title
    }
    return getString(messageId)
}
