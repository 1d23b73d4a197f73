/*
 * Toggles keep-screen-on and sets per-window brightness. A brightness of 1.0 is full, and
 * BRIGHTNESS_OVERRIDE_NONE defers to the user's system setting.
 */
package com.jallelor.sdk.ui

import android.view.Window
import android.view.WindowManager

inline fun Window.setKeepScreenOn(on: Boolean) {
    if (on) addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

inline fun Window.setFullBrightness(on: Boolean) {
    val layoutParams = attributes
    layoutParams.screenBrightness = if (on) 1.0f else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    // Changes to the parameters take effect only when they are assigned back through attributes.
    attributes = layoutParams
}

inline fun Window.setScreenBrightness(screenBrightness: Float) {
    val layoutParams = attributes
    layoutParams.screenBrightness = screenBrightness
    attributes = layoutParams
}
