package com.weltatia.sp_reservations.utils.ui

import android.text.InputFilter
import android.text.Spanned

/**
 * Turns typed or pasted letters into capitals.
 */
class CapitalizeInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val input = source.subSequence(start, end).toString()
        val capitalized = input.uppercase()
        // null keeps the input as it is when nothing changes.
        return if (capitalized == input) null else capitalized
    }
}
