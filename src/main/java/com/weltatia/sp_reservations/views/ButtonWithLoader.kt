/*
 * Compound view that wraps an inflated button and a progress loader and switches between three
 * display states. Assigning currentState runs updateView. In LOADING_STATE the text and icon are
 * hidden and the loader is shown. In NORMAL_STATE the stored text and icon are restored. In
 * FINISH_STATE the success icon is shown. The init block reads the layout attributes, applies them
 * to the inner button, and then renders the normal state. Clicks reach the listener only in
 * NORMAL_STATE.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ButtonWithLoaderViewBinding

class ButtonWithLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface IButtonWithLoaderListener {
        fun buttonClicked()
    }

    /**
     * Invoked from the inner button's click listener, and only while currentState is NORMAL_STATE.
     */
    var buttonWithLoaderListener: IButtonWithLoaderListener? = null

    /**
     * Assigned first in init; the text and buttonIcon setters write through it, so they must not
     * run before inflation.
     */
    var viewBinding: ButtonWithLoaderViewBinding

    private var buttonIconTint: ColorStateList? = null

    /**
     * Kept separately so NORMAL_STATE can put the icon back after the loading and finish states
     * clear it.
     */
    var buttonIcon: Drawable? = null
        set(value) {
            field = value
            viewBinding.button.icon = field
        }

    private var buttonBackground: Drawable? = null
    private var successIcon: Drawable? = null

    /**
     * Applied to the button only by applyTextColor in init; assigning a new value later does not
     * recolor the button.
     */
    var textColor: ColorStateList? = null
    /**
     * Holds the label while the button shows no text, so NORMAL_STATE can restore it.
     */
    var text: String? = null
        set(value) {
            field = value
            viewBinding.button.text = field
        }

    private val iconPadding: Int = resources.getDimensionPixelOffset(R.dimen.button_with_loader_icon_padding)

    private fun applyPadding(paddingTop: Int, paddingBottom: Int) {
        // A value of -1 means the attribute was absent. Padding is changed only when both values
        // are given, and left and right padding are kept.
        if (paddingTop != -1 && paddingBottom != -1) {
            viewBinding.button.setPadding(viewBinding.button.paddingLeft, paddingTop, viewBinding.button.paddingRight, paddingBottom)
        }
    }

    /**
     * Forwards to the inner button only; super is not called, so this layout's own enabled flag is
     * left unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        setButtonEnabled(enabled)
    }

    private fun applyTextColor() {
        viewBinding.button.setTextColor(textColor)
    }

    private fun updateView() {
        when (currentState) {
            LOADING_STATE -> {
                val btnText = viewBinding.button.text.toString()
                // Saves the visible label before blanking it. If the button is already blank, for
                // example when LOADING is set twice, btnText is "" and a stored text such as "Pay"
                // is kept.
                if (text.isNullOrEmpty() || btnText.isNotEmpty()) {
                    text = btnText
                }
                viewBinding.button.text = ""
                viewBinding.button.icon = null
                viewBinding.loader.visibility = View.VISIBLE
            }

            NORMAL_STATE -> {
                viewBinding.button.text = text
                viewBinding.button.icon = buttonIcon
                // Restores the icon gap, because FINISH_STATE sets it to 0.
                viewBinding.button.iconPadding = iconPadding
                viewBinding.loader.visibility = View.GONE
            }

            FINISH_STATE -> {
                // Saves the label only when none is stored yet, so a label saved by LOADING
                // survives.
                if (text.isNullOrEmpty())
                    text = viewBinding.button.text.toString()
                viewBinding.button.text = null
                viewBinding.button.icon = successIcon
                viewBinding.button.iconPadding = 0
                viewBinding.loader.visibility = View.GONE
            }
        }
    }

    /**
     * The setter re-renders on every assignment, even when the value is unchanged. The initializer
     * bypasses the setter, so init calls updateView itself.
     */
    var currentState: Int = NORMAL_STATE
        set(value) {
            field = value
            updateView()
        }

    init {
        viewBinding = ButtonWithLoaderViewBinding.inflate(
            LayoutInflater.from(context), this ,true
        )

        val defaultTop: Int
        val defaultBottom: Int
        val array = context.theme.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.elevation
            ), 0, 0
        )
        // Indices 0, 1 and 2 follow the order of the attribute array above, and -1 marks an absent
        // attribute.
        defaultTop = array.getDimensionPixelOffset(0, -1)
        defaultBottom = array.getDimensionPixelOffset(1, -1)
        val elevation = array.getDimension(2, -1f)
        array.recycle()
        if (elevation != -1f) {
            // Elevation goes to the inner button, not to this layout.
            viewBinding.button.elevation = elevation
        }
        applyPadding(defaultTop, defaultBottom)

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ButtonWithLoader,
            0,
            0
        )
        try {
            // Defaults to the neon_yellow color when the attribute is missing.
            textColor =
                typedArray.getColorStateList(R.styleable.ButtonWithLoader_bwl_textColor)
                    ?: ColorStateList.valueOf(ContextCompat.getColor(context, R.color.neon_yellow))
            text = typedArray.getString(R.styleable.ButtonWithLoader_bwl_text)
            buttonBackground =
                typedArray.getDrawable(R.styleable.ButtonWithLoader_bwl_button_background)
            val backgroundColor =
                typedArray.getColorStateList(R.styleable.ButtonWithLoader_android_backgroundTint)
            buttonIconTint =
                typedArray.getColorStateList(R.styleable.ButtonWithLoader_bwl_button_tint_color)
            val buttonIndeterminateDrawable =
                typedArray.getDrawable(R.styleable.ButtonWithLoader_bwl_button_indeterminate_drawable)
            val loaderTint =
                typedArray.getColorStateList(R.styleable.ButtonWithLoader_bwl_button_loader_tint)
            if (loaderTint != null) {
                val progressDrawable = viewBinding.loader.indeterminateDrawable
                // Uses only the default color of the state list, multiplied into the loader's
                // indeterminate drawable.
                progressDrawable?.colorFilter = PorterDuffColorFilter(
                    loaderTint.defaultColor,
                    PorterDuff.Mode.MULTIPLY
                )
            }
            if (buttonIndeterminateDrawable != null) {
                viewBinding.loader.indeterminateDrawable = buttonIndeterminateDrawable
            }
            buttonIcon = typedArray.getDrawable(R.styleable.ButtonWithLoader_bwl_button_icon)
            viewBinding.button.iconPadding = iconPadding
            // Goes through the overridden setEnabled, so the inner button starts disabled unless
            // the attribute says true.
            isEnabled = typedArray.getBoolean(R.styleable.ButtonWithLoader_bwl_button_enabled, false)
            // Uses the overridden setBackgroundTintList, so the tint lands on the inner button.
            backgroundTintList = backgroundColor
            buttonIconTint?.let { viewBinding.button.setIconTint(it) }
            viewBinding.button.icon = buttonIcon
            successIcon =
                typedArray.getDrawable(R.styleable.ButtonWithLoader_bwl_succes_icon)
            val buttonHeight = typedArray.getDimensionPixelSize(
                R.styleable.ButtonWithLoader_bwl_button_height,
                LayoutParams.WRAP_CONTENT
            )
            // When the attribute is absent, the WRAP_CONTENT default is nonzero, so the height
            // becomes wrap content. Only an explicit 0 keeps the inflated height.
            if (buttonHeight != 0) {
                viewBinding.button.layoutParams = viewBinding.button.layoutParams.apply {
                    height = buttonHeight
                }
            }
            val textSize = typedArray.getDimensionPixelSize(
                R.styleable.ButtonWithLoader_bwl_button_text_size,
                0
            )
            if (textSize != 0) {
                // The size is already in pixels, so COMPLEX_UNIT_PX avoids a second scaling.
                viewBinding.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            val paddingVertical = typedArray.getDimensionPixelSize(
                R.styleable.ButtonWithLoader_bwl_button_padding_vertical,
                0
            )
            val paddingHorizontal = typedArray.getDimensionPixelSize(
                R.styleable.ButtonWithLoader_bwl_button_padding_horisontal,
                0
            )
            // These values replace any padding set by applyPadding. For example, vertical 8 with
            // no horizontal gives 8 on all sides, and vertical 8 with horizontal 16 gives
            // 16/8/16/8. With horizontal only, the sides change and top and bottom stay as they
            // are.
            when {
                paddingVertical != 0 -> {
                    viewBinding.button.setPadding(
                        if (paddingHorizontal != 0) {
                            paddingHorizontal
                        } else {
                            paddingVertical
                        },
                        paddingVertical,
                        if (paddingHorizontal != 0) {
                            paddingHorizontal
                        } else {
                            paddingVertical
                        },
                        paddingVertical
                    )
                }
                paddingHorizontal != 0 -> {
                    viewBinding.button.setPadding(
                        paddingHorizontal,
                        viewBinding.button.paddingTop,
                        paddingHorizontal,
                        viewBinding.button.paddingBottom
                    )
                }
            }

            val loaderPadding = typedArray.getDimensionPixelSize(
                R.styleable.ButtonWithLoader_bwl_button_loader_padding,
                0
            )
            if (loaderPadding != 0) {
                viewBinding.loader.setPadding(
                    loaderPadding,
                    loaderPadding,
                    loaderPadding,
                    loaderPadding
                )
            }

            viewBinding.button.isEnabled = isButtonEnabled()
        } finally {
            typedArray.recycle()
        }

        // When the attribute is absent, buttonBackground is null and the button's background is
        // removed.
        viewBinding.button.background = buttonBackground
        viewBinding.button.text = this@ButtonWithLoader.text
        applyTextColor()
        // Renders the initial NORMAL_STATE, which sets the text, icon and icon padding and hides
        // the loader.
        updateView()

        viewBinding.button.setOnClickListener {
            // Clicks during loading or finish are ignored, which prevents repeat submissions while
            // an action runs.
            if (currentState == NORMAL_STATE) {
                buttonWithLoaderListener?.buttonClicked()
            }
        }
    }

    override fun setBackgroundTintList(tint: ColorStateList?) {
        // Tints the inner button only; this layout's own background tint is not changed.
        viewBinding.button.setBackgroundTintList(tint)
    }

    fun setButtonEnabled(isEnabled: Boolean) {
        viewBinding.button.isEnabled = isEnabled
    }

    fun isButtonEnabled(): Boolean {
        return viewBinding.button.isEnabled
    }

    fun setTypeFace(@FontRes resId: Int) {
        viewBinding.button.typeface =
            ResourcesCompat.getFont(context, resId)
    }

    fun clickButton() {
        // Runs the same click listener, so the NORMAL_STATE check still applies.
        viewBinding.button.performClick()
    }

    companion object {
        /**
         * Any other value matches no branch in updateView, so the views are left unchanged.
         */
        const val LOADING_STATE: Int = 1
        const val NORMAL_STATE: Int = 2
        const val FINISH_STATE: Int = 3
    }
}
