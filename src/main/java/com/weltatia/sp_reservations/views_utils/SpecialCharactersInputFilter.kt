/*
 * Discards an inserted chunk by returning an empty string when its first character is neither a
 * letter, a digit nor a lone space.
 */
package com.weltatia.sp_reservations.views_utils

import android.text.InputFilter
import android.text.Spanned

class SpecialCharactersInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Only source[start] is tested, so pasting "a$b" is accepted whole.
        if (source.isNotEmpty() && source.toString() != " " && !source[start].isLetterOrDigit()) {
            return ""
        }
        return source
    }
}
