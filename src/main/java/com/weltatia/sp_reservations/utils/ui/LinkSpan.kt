/*
 * Base for clickable text spans that draw underlined; subclasses supply onClick. Super is not
 * called, so ClickableSpan's own link styling is replaced.
 */
package com.weltatia.sp_reservations.utils.ui

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class LinkSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
    }
}
