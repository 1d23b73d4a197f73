/*
 * Builds the app's single Material Typography. spTypography assigns ten app text styles to
 * Material slots. The top-level typography value calls it once with concrete font families,
 * weights, sizes, line heights, letter spacing and colors. Because typography never passes
 * headLine, h5 receives the empty TextStyle from the parameter default rather than a Material
 * default. Composables read slots from typography directly, as the terms agreement text does with
 * caption.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Maps the app's text styles onto the Material [Typography] slots.
 * h2, h4 and overline keep the Material defaults.
 */
fun spTypography(
    basic: TextStyle,
    largeRegular: TextStyle,
    large: TextStyle,
    headlineLarge: TextStyle,
    headLine: TextStyle = TextStyle(),
    button: TextStyle,
    small: TextStyle,
    footnoteRegular: TextStyle,
    footnoteMedium: TextStyle,
    callOutBold: TextStyle
): Typography = Typography(
    h1 = largeRegular,
    h3 = headlineLarge,
    h5 = headLine,
    h6 = callOutBold,
    subtitle1 = footnoteRegular,
    subtitle2 = footnoteMedium,
    body1 = basic,
    body2 = large,
    button = button,
    caption = small,
)

/**
 * Each style carries its own color, so text using a slot takes that color unless the caller
 * overrides it. Leading is line height minus font size: basic is 16.sp on 22.sp, leaving 6.sp,
 * while both footnote styles use 12.sp on 12.sp and leave none. The button, footnoteRegular and
 * callOutBold styles also center their text. The small style, which fills caption, is 14.sp on
 * 18.sp in lightGrey.
 */
val typography: Typography = spTypography(
    basic = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight(400),
        fontSize = 16.sp,
        lineHeight = 22.sp,
        letterSpacing = 0.08.sp,
        color = midnight,
    ),
    largeRegular = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight(400),
        fontSize = 18.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.08.sp,
        color = midnight,
    ),
    large = TextStyle(
        fontFamily = robotoBold,
        fontWeight = FontWeight(700),
        fontSize = 16.sp,
        lineHeight = 22.sp,
        letterSpacing = 0.08.sp,
        color = midnight,
    ),
    headlineLarge = TextStyle(
        fontFamily = lexendBold,
        fontWeight = FontWeight(700),
        fontSize = 20.sp,
        lineHeight = 28.sp,
        color = midnight,
    ),
    button = TextStyle(
        fontFamily = robotoMedium,
        fontWeight = FontWeight(500),
        fontSize = 14.sp,
        letterSpacing = 0.18.sp,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp,
        color = dialogButtons
    ),
    small = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight(400),
        fontSize = 14.sp,
        lineHeight = 18.sp,
        color = lightGrey
    ),
    footnoteRegular = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight(400),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        lineHeight = 12.sp,
        letterSpacing = 0.18.sp,
        color = lightGrey
    ),
    footnoteMedium = TextStyle(
        fontFamily = robotoMedium,
        fontWeight = FontWeight(500),
        fontSize = 12.sp,
        lineHeight = 12.sp,
        letterSpacing = 0.18.sp,
        color = midnight
    ),
    callOutBold = TextStyle(
        fontFamily = lexendBold,
        fontWeight = FontWeight(700),
        fontSize = 16.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.18.sp,
        textAlign = TextAlign.Center,
        color = midnight
    ),
)
