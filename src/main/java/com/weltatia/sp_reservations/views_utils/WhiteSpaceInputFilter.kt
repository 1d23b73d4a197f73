package com.weltatia.sp_reservations.views_utils

import android.text.InputFilter
import android.text.Spanned

class WhiteSpaceInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Whitespace cannot start the text, so it is cut from input placed at the start. Anywhere
        // else the input passes unchanged.
        if (dstart == 0 && start < end && source[start].isWhitespace()) {
            return source.subSequence(start, end).trimStart()
        }
        return null
    }
}
