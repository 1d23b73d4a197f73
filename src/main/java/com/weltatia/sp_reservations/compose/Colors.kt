/*
 * Shared ARGB colors; the leading byte is alpha, so divider (0x1A) and loadingBackground (0xd8)
 * are translucent.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.ui.graphics.Color

val disabled = Color(0xffb5b3b7)
val midnight = Color(0xff07000e)
val safetyYellow = Color(0xffe5ff00)
val white = Color.White
val divider = Color(0x1A000000)
val dialogButtons = Color(0xff149f93)
val loadingBackground = Color(0xd807000e)
val lightGrey = Color(0x80000000)
val paleGrey = Color(0xfff1f5fb)
