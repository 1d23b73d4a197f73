package com.weltatia.sp_reservations.views.otp

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import com.weltatia.sp_reservations.R

/**
 * Input for a one-time code. Every edit is reported as an interaction, and a code that reaches
 * the field's maxLength (6 without one) is reported as complete.
 */
class OtpEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        enum class State { USUAL, ERROR }

        private const val DEFAULT_CODE_LENGTH = 6
    }

    private var completeListener: OnCompleteListener? = null

    // The colours from the layout, restored when the state goes back to USUAL.
    private val usualTextColors: ColorStateList = textColors

    var currentState: State = State.USUAL
        set(value) {
            field = value
            if (value == State.ERROR) {
                setTextColor(ContextCompat.getColor(context, R.color.error_color))
            } else {
                setTextColor(usualTextColors)
            }
        }

    private val codeLength: Int
        get() = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max
            ?: DEFAULT_CODE_LENGTH

    init {
        doAfterTextChanged { text ->
            completeListener?.onInteraction()
            if (text != null && text.length == codeLength) {
                completeListener?.onComplete(text.toString())
            }
        }
    }

    fun setCompleteListener(listener: OnCompleteListener) {
        completeListener = listener
    }
}
