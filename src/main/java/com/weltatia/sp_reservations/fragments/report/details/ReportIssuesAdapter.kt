/*
 * Drives a RecyclerView form for reporting issues: a short-code entry row, a location row, an
 * optional header plus one checkable row per issue, and a comment row last. Rows sit at fixed
 * offsets: 0 is the short code, 1 is the location, and issue i is at position i + 3. So the
 * comment row lands at position 2 when the list is empty and at issues.size + 3 otherwise. User
 * edits flow out through IListener callbacks, while the host pushes state in through issues,
 * locationAddress, shortCode, errorShortCode and updateShortCodeItem. The short code is shared
 * state: the text watcher writes it as the user types and bind reads it back when the row is
 * rebound.
 */
package com.weltatia.sp_reservations.fragments.report.details

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.models.ReportIssueItem
import com.weltatia.sp_reservations.utils.hideKeyboard
import com.weltatia.sp_reservations.views_utils.WhiteSpaceInputFilter

import java.util.Locale

/**
 * allFieldsRequired is read only by the short-code row, to show or hide its all-required text.
 */
class ReportIssuesAdapter(val context: Context, val listener: IListener, val allFieldsRequired: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Only whether this is null is read here; any non-null value gives the short-code row its
     * error styling on its next bind, and typing restyles the view without resetting this field.
     */
    var errorShortCode: String? = null
    /**
     * Replacing the list redraws every row, because the issue count also decides whether the
     * header exists and where the comment row sits.
     */
    var issues: List<ReportIssueItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Plain field with no notify: the short-code text watcher writes it as the user types and bind
     * shows it again, so callers setting it from outside should follow with updateShortCodeItem.
     */
    var shortCode: String = ""

    /**
     * Only the location row is redrawn, found through its fixed position.
     */
    var locationAddress: String = ""
        set(value) {
            field = value
            notifyItemChanged(LOCATION_INDEX)
        }

    /**
     * Colors, dimensions and fonts are resolved once when the adapter is built and shared by all
     * holders.
     */
    internal val yellowColor = ContextCompat.getColor(context, R.color.neon_yellow)
    internal val midnightColor = ContextCompat.getColor(context, R.color.midnight)
    internal val errorColor = ContextCompat.getColor(context, R.color.error_color)
    internal val whiteColor = ContextCompat.getColor(context, R.color.white_100)
    /**
     * getDimension returns pixels, which is why every setTextSize below passes COMPLEX_UNIT_PX.
     */
    private val shortCodeTextSize = context.resources.getDimension(R.dimen.short_code_text_size)
    private val shortCodeHintTextSize = context.resources.getDimension(R.dimen.short_code_hint_text_size)
    private val robotoRegularTypeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
    private val avantBoldTypeface = ResourcesCompat.getFont(context, R.font.itc_avant_garde_pro_bold)

    /**
     * Each view type returned by getItemViewType inflates its own layout; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_SHORT_CODE -> ShortCodeViewHolder(inflater.inflate(R.layout.item_shortcode, parent, false))
            TYPE_LOCATION -> LocationViewHolder(inflater.inflate(R.layout.item_location, parent, false))
            TYPE_ISSUE_HEADER -> IssueHeaderViewHolder(inflater.inflate(R.layout.item_issue_header, parent, false))
            TYPE_ISSUE -> IssueViewHolder(inflater.inflate(R.layout.item_report_issue, parent, false))
            TYPE_COMMENT -> CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false))
            else -> throw IllegalArgumentException("Unknown viewType")
        }

    // Short code, location and comment rows, plus a header row and one row per issue when there are issues
    override fun getItemCount(): Int = issues.size + 3 + if (issues.isNotEmpty()) 1 else 0

    /**
     * Worked example with two issues: 0 and 1 are short code and location, and 2 is the header.
     * For 3 and 4, position - 2 gives 1 and 2, both <= 2, so they are issues. For 5 it gives 3 >
     * 2, so that row is the comment. With no issues, the isEmpty test sends position 2 to the
     * comment row before the header check.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            position == SHORT_CODE_INDEX -> TYPE_SHORT_CODE
            position == LOCATION_INDEX -> TYPE_LOCATION
            issues.isEmpty() -> TYPE_COMMENT
            position == HEADER_INDEX -> TYPE_ISSUE_HEADER
            position - 2 <= issues.size -> TYPE_ISSUE
            else -> TYPE_COMMENT
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Issue rows start at position 3, so position 3 binds issues[0].
        when (holder) {
            is ShortCodeViewHolder -> holder.bind()
            is LocationViewHolder -> holder.bind()
            is IssueHeaderViewHolder -> holder.bind()
            is IssueViewHolder -> holder.bind(issues[position - 3])
            is CommentViewHolder -> holder.bind()
        }
    }

    /**
     * Rebinds the short-code row so that shortCode or errorShortCode changes made by the host
     * become visible.
     */
    fun updateShortCodeItem() {
        notifyItemChanged(SHORT_CODE_INDEX)
    }

    /**
     * Callbacks through which the rows hand user choices and edits back to the host.
     */
    interface IListener {
        fun updateComment(comment: String)
        /**
         * Receives the adapter's own list, with the clicked flags already toggled in place.
         */
        fun updateIssues(issues: List<ReportIssueItem>)
        fun chooseShortCode()
        fun chooseLocation()
        fun updateShortCode(shortCode: String)
    }

    companion object {
        /**
         * HEADER_INDEX holds a header only while issues is non-empty; otherwise position 2 is the
         * comment row.
         */
        private const val SHORT_CODE_INDEX = 0
        const val LOCATION_INDEX = 1
        const val HEADER_INDEX = 2
        /**
         * View types are separate from positions and start at 1.
         */
        private const val TYPE_SHORT_CODE = 1
        private const val TYPE_LOCATION = 2
        private const val TYPE_ISSUE_HEADER = 3
        private const val TYPE_ISSUE = 4
        private const val TYPE_COMMENT = 5
    }

    inner class ShortCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set just before bind calls setText, so the onTextChanged fired by that call is skipped
         * instead of being reported to the listener as user input.
         */
        private var isSetText = false
        private val chooseCodeIcon = itemView.findViewById<ImageView>(R.id.short_code_icon)
        private val enterCodeView = itemView.findViewById<EditText>(R.id.enter_code)
        private val errorTextView = itemView.findViewById<TextView>(R.id.error_text)
        private val mainView = itemView.findViewById<LinearLayout>(R.id.main_shortcode_view)
        private val allRequiredText = itemView.findViewById<TextView>(R.id.all_required_text)

        init {
            // Tapping the row dismisses the keyboard, but only when the holder's context is an
            // Activity.
            itemView.setOnClickListener {
                if (itemView.context is Activity) (itemView.context as Activity).hideKeyboard()
            }
            chooseCodeIcon.setOnClickListener {
                listener.chooseShortCode()
            }
            enterCodeView.imeOptions = EditorInfo.IME_ACTION_DONE
            enterCodeView.onFocusChangeListener = HideHintFocusChangeListener()
            enterCodeView.addTextChangedListener(CodeTextWatcher())
        }

        /**
         * Error styling overrides the empty and filled styles, and both branches put the stored
         * shortCode back into the field.
         */
        fun bind() {
            allRequiredText.visibility = if (allFieldsRequired) View.VISIBLE else View.GONE

            if (errorShortCode != null) {
                mainView.setBackgroundResource(R.drawable.error_rounded_rectangle)
                errorTextView.visibility = View.VISIBLE

                isSetText = true
                enterCodeView.setText(shortCode)
                enterCodeView.setTextColor(errorColor)
                enterCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortCodeTextSize)
                enterCodeView.typeface = avantBoldTypeface
                enterCodeView.setBackgroundResource(R.drawable.error_rounded_right_with_black_stroke)
            } else {
                mainView.setBackgroundResource(R.drawable.white_rounded_rectangle_with_black_stroke)
                errorTextView.visibility = View.GONE

                isSetText = true
                enterCodeView.setText(shortCode)
                enterCodeView.setTextColor(midnightColor)
                // An empty code gets the smaller hint size and regular font; a filled code gets
                // the bold font and yellow background.
                if (TextUtils.isEmpty(shortCode)) {
                    enterCodeView.setBackgroundResource(R.drawable.white_rounded_right_with_black_stroke)
                    enterCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortCodeHintTextSize)
                    enterCodeView.typeface = robotoRegularTypeface
                } else {
                    enterCodeView.setBackgroundResource(R.drawable.yellow_rounded_right_with_black_stroke)
                    enterCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortCodeTextSize)
                    enterCodeView.typeface = avantBoldTypeface
                }
            }
        }

        /**
         * Clears the hint while the field has focus and restores the string hint when focus
         * leaves.
         */
        private inner class HideHintFocusChangeListener : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    enterCodeView.hint = ""
                } else {
                    enterCodeView.setHint(R.string.report_issue_enter_short_code_hint)
                }
            }
        }

        private inner class CodeTextWatcher : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Uppercasing through setText re-enters this watcher, and the inequality check
                // ends the loop once the text is already uppercase. Example: typing "a" reports
                // "a"; then setText("A") fires onTextChanged, which reports "A"; the next
                // afterTextChanged finds nothing to change.
                val upperText = enterCodeView.text.toString().uppercase(Locale.getDefault())
                if (upperText != enterCodeView.text.toString()) {
                    enterCodeView.setText(enterCodeView.text.toString().uppercase(Locale.getDefault()))
                    // setText resets the cursor, so it is moved back to the end of the text.
                    enterCodeView.setSelection(enterCodeView.text.length)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips exactly one callback after a programmatic setText in bind, then handles
                // input normally again.
                if (isSetText) {
                    isSetText = false
                } else {
                    // Any user edit removes the error look at once, stores the new text in
                    // shortCode and sends it to the listener.
                    mainView.setBackgroundResource(R.drawable.white_rounded_rectangle_with_black_stroke)
                    errorTextView.visibility = View.GONE
                    enterCodeView.setTextColor(midnightColor)
                    shortCode = s?.toString() ?: ""
                    listener.updateShortCode(shortCode)
                    if (TextUtils.isEmpty(s)) {
                        enterCodeView.setBackgroundResource(R.drawable.white_rounded_right_with_black_stroke)
                        enterCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortCodeHintTextSize)
                        enterCodeView.typeface = robotoRegularTypeface
                    } else {
                        enterCodeView.setBackgroundResource(R.drawable.yellow_rounded_right_with_black_stroke)
                        enterCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortCodeTextSize)
                        enterCodeView.typeface = avantBoldTypeface
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        }
    }

    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val locationName = itemView.findViewById<TextView>(R.id.location_name)

        init {
            // Hides the keyboard first, then lets the host open its location choice.
            itemView.setOnClickListener {
                if (itemView.context is Activity) (itemView.context as Activity).hideKeyboard()
                listener.chooseLocation()
            }
        }

        fun bind() {
            locationName.text = locationAddress
        }
    }

    inner class IssueHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                if (itemView.context is Activity) (itemView.context as Activity).hideKeyboard()
            }
        }

        fun bind() = Unit
    }

    inner class IssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val mainView = itemView.findViewById<LinearLayout>(R.id.main_view)
        internal val iconView = itemView.findViewById<ImageView>(R.id.icon)
        private val issueTitle = itemView.findViewById<TextView>(R.id.title)

        init {
            itemView.setOnClickListener {
                if (itemView.context is Activity) (itemView.context as Activity).hideKeyboard()
                // adapterPosition - 3 maps the row to its list index, the same offset
                // onBindViewHolder uses. The views are restyled directly rather than through a
                // notify call. The flag is then flipped on the shared item, and the whole list
                // goes to the listener.
                if (issues[adapterPosition - 3].clicked) {
                    iconView.setImageResource(R.drawable.unchecked_checkbox)
                    mainView.setBackgroundColor(whiteColor)
                } else {
                    iconView.setImageResource(R.drawable.checked_checkbox)
                    mainView.setBackgroundColor(yellowColor)
                }
                issues[adapterPosition - 3].clicked = !issues[adapterPosition - 3].clicked
                listener.updateIssues(issues)
            }
        }

        fun bind(item: ReportIssueItem) {
            // The issue title holds the name of a string resource that is looked up at runtime. If
            // no such string exists in the app package, getIdentifier returns 0 and getString
            // throws.
            issueTitle.text =
                context.resources.getString(
                    context.resources.getIdentifier(
                        item.issue.title,
                        "string",
                        context.packageName
                    )
                )

            if (!item.clicked) {
                iconView.setImageResource(R.drawable.unchecked_checkbox)
                mainView.setBackgroundColor(whiteColor)
            } else {
                iconView.setImageResource(R.drawable.checked_checkbox)
                mainView.setBackgroundColor(yellowColor)
            }
        }
    }

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val editCommentView = itemView.findViewById<EditText>(R.id.edit_comment)
        internal val sizeView = itemView.findViewById<TextView>(R.id.comment_size)
        internal val commentLayout = itemView.findViewById<LinearLayout>(R.id.comment_layout)

        init {
            itemView.setOnClickListener {
                if (itemView.context is Activity) (itemView.context as Activity).hideKeyboard()
            }
            editCommentView.filters = arrayOf(WhiteSpaceInputFilter())
            // While the field has focus, the parent is asked not to intercept touches, so drags
            // scroll the comment text instead of the list. This is released on up or cancel.
            // Returning false keeps the normal EditText touch handling.
            editCommentView.setOnTouchListener { view, event ->
                if (view.hasFocus()) {
                    editCommentView.parent.requestDisallowInterceptTouchEvent(true)
                    val action = event.action and MotionEvent.ACTION_MASK
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        editCommentView.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener false
                    }
                }
                return@setOnTouchListener false
            }
            editCommentView.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // The character counter and the listener are updated on every text change.
                    sizeView.text = editCommentView.context.resources.getString(
                        R.string.report_issue_detail_comment_bottom_text,
                        s.length
                    )
                    listener.updateComment(s.toString())
                    // More than 200 characters turns the counter and frame to error colors;
                    // exactly 200 still shows the normal style.
                    if (s.length > 200) {
                        sizeView.setTextColor(errorColor)
                        commentLayout.setBackgroundResource(R.drawable.error_rounded_rectangle)
                    } else {
                        sizeView.setTextColor(midnightColor)
                        commentLayout.setBackgroundResource(R.drawable.white_rounded_rectangle_with_black_stroke)
                    }
                }
            })
        }

        /**
         * Only the counter is refreshed from the field's current text; the comment itself lives in
         * the EditText and is not restored from adapter state.
         */
        fun bind() {
            sizeView.text =
                context.resources.getString(
                    R.string.report_issue_detail_comment_bottom_text,
                    editCommentView.text.length
                )
        }
    }
}
