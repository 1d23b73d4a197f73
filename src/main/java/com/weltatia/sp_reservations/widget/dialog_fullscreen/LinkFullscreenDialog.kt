/*
 * Shows a dialog that cannot be cancelled and is themed fullscreen but keeps the status bar
 * visible and tinted. Subclasses call super.onCreate first and may then replace its content view.
 */
package com.weltatia.sp_reservations.widget.dialog_fullscreen

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.weltatia.sp_reservations.R

open class LinkFullscreenDialog(context: Context, @ColorRes private val statusBarColor: Int? = null) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_safely)
        setCancelable(false)

        window?.apply {
            // The theme hides the status bar, so clearing FLAG_FULLSCREEN shows it again.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the color set below.
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Inside apply, statusBarColor means the window's property, so the constructor value
            // needs the qualified this. Null falls back to pale_gray.
            statusBarColor = ContextCompat.getColor(
                context,
                this@LinkFullscreenDialog.statusBarColor ?: R.color.pale_gray
            )
        }
    }
}
