/*
 * Turns chosen phrases in a TextView's text into underlined, link-coloured spans that run a
 * callback when tapped. Each phrase is found without regard to case on the view's current text,
 * wrapped in a ClickableSpan on a copy, and the copy is set back as spannable text with a link
 * movement method.
 */
package com.weltatia.superreservations.extensions

import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.weltatia.superreservations.log.logDebug
import java.util.Locale

internal fun TextView.applyLinks(vararg links: Pair<String, () -> Unit>) {
    val spannableString = SpannableString(this.text)
    var startIndexOfLink = -1
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = textPaint.linkColor
                textPaint.isUnderlineText = true
            }

            override fun onClick(view: View) {
                if (view !is TextView) return
                Selection.setSelection((view.text as Spannable), 0)
                view.invalidate()
                link.second()
            }
        }
        // Searching starts one past the previous match, so links should be passed in the order
        // they appear: a phrase found only earlier is skipped, and a miss resets the start so the
        // next search begins at 0.
        startIndexOfLink =
            this.text.toString().lowercase(Locale.ROOT).indexOf(link.first.lowercase(Locale.ROOT), startIndexOfLink + 1, false)
        // skip links whose text is not found
        if (startIndexOfLink == -1) continue

        try {
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            logDebug(message = e.message)
        }
    }
    // Without LinkMovementMethod, taps would not reach the spans' onClick.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}
