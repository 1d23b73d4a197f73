/*
 * Keeps the parent's window setup and pale gray status bar, but shows the lockout layout instead.
 */
package com.weltatia.sp_reservations.widget.dialog_fullscreen

import android.content.Context
import android.os.Bundle

import com.weltatia.sp_reservations.R

class LockoutDialog(context: Context) : LinkFullscreenDialog(context, R.color.pale_gray) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so it replaces the parent's layout.
        setContentView(R.layout.dialog_lockout)
    }
}
