package com.weltatia.sp_reservations.widget.dialog_fullscreen

import android.content.Context
import android.os.Bundle

import androidx.annotation.ColorRes

import com.weltatia.sp_reservations.R

/**
 * Fullscreen loading dialog. It cannot be cancelled by the user; callers dismiss it.
 */
class ProgressDialog(context: Context, @ColorRes statusBarColor: Int? = null) :
    LinkFullscreenDialog(context, statusBarColor) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the parent's layout; the parent's window settings still apply.
        setContentView(R.layout.dialog_progress)
    }
}
