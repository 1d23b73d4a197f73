/*
 * Each family wraps one bundled font file, so a single weight is available per family for text
 * styles.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.weltatia.sp_reservations.R

val lexendBold = FontFamily(Font(R.font.lexend_bold))
val robotoRegular = FontFamily(Font(R.font.roboto_regular))
val robotoMedium = FontFamily(Font(R.font.roboto_medium))
val robotoBold = FontFamily(Font(R.font.roboto_bold))
