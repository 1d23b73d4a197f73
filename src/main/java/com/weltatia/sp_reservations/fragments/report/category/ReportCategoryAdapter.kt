/*
 * Shows an input header for name and email at position 0, followed by one tappable row per report
 * category, so adapter position p maps to categories[p - 1]. Each edit in the header is pushed to
 * the listener at once and clears that field's error, and a tap on a category row hides the
 * keyboard and reports the chosen category. Setting either categories or needCheckError rebinds
 * every row. When needCheckError is true, the header's bind marks empty or badly formed fields
 * with error messages.
 */
package com.weltatia.sp_reservations.fragments.report.category

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.models.ReportCategory
import com.weltatia.sp_reservations.utils.hideKeyboard

class ReportCategoryAdapter(
    val context: Context,
    val listener: IListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Assigning a new list rebinds everything, header included, so any header errors are
     * re-evaluated at the same time.
     */
    var categories = emptyList<ReportCategory>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * While true, every header bind re-runs validation of the current field text.
     */
    var needCheckError: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Inflating with attachToRoot false leaves attaching the row to RecyclerView, while
            // the parent still supplies layout params.
            TYPE_CATEGORY -> CategoryViewHolder(inflater.inflate(R.layout.item_report_category, parent, false))
            TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.item_category_header, parent, false))
            else -> throw IllegalArgumentException("Unknown viewType")
        }
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        return categories.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class; for example, position 3 binds categories[2].
        when (holder) {
            is HeaderViewHolder -> holder.bind()
            is CategoryViewHolder -> holder.bind(categories[position - 1])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_CATEGORY
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val categoryTitle = itemView.findViewById<TextView>(R.id.categoryTitle)

        init {
            itemView.setOnClickListener {
                (itemView.context as? Activity)?.hideKeyboard()
                // The header offset applies here too: tapping position 2 selects categories[1].
                listener.onCategoryItemSelected(categories[adapterPosition - 1])
            }
        }

        // The category title holds the name of a string resource
        fun bind(item: ReportCategory) {
            // getIdentifier returns 0 when no string resource has that name, and getString then
            // throws Resources.NotFoundException.
            categoryTitle.text = context.resources
                .getString(context.resources.getIdentifier(item.title, "string", context.packageName))
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextInputEditText>(R.id.name_input)
        val emailView = itemView.findViewById<TextInputEditText>(R.id.email_input)
        val emailLayout = itemView.findViewById<TextInputLayout>(R.id.email_layout)
        val nameLayout = itemView.findViewById<TextInputLayout>(R.id.name_layout)

        init {

            // onTextChanged runs on every edit, so the listener always receives the whole current
            // text rather than a delta.
            nameView.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    nameLayout.error = null
                    listener.updateName(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            emailView.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    emailLayout.error = null
                    // Resets the text colour that bind switches to the error colour when the email
                    // is invalid.
                    emailView.setTextColor(ContextCompat.getColor(context, R.color.midnight))
                    listener.updateEmail(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            itemView.setOnClickListener {
                (itemView.context as? Activity)?.hideKeyboard()
            }
        }

        fun bind() {

            // Errors set here stay until the next edit of that field, because only the text
            // watchers clear them.
            if (needCheckError) {

                if (nameView.text.isNullOrEmpty()) {
                    nameLayout.error = context.getString(R.string.report_issue_field_error_required)
                }

                if (emailView.text.isNullOrEmpty()) {
                    emailLayout.error = context.getString(R.string.report_issue_field_error_required)
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailView.text.toString()).matches()) {
                    emailLayout.error = context.getString(R.string.report_issue_email_invalid)
                    emailView.setTextColor(ContextCompat.getColor(context, R.color.error_color))
                }
            }
        }
    }

    /**
     * The host implements these callbacks; updateName and updateEmail receive the full field text
     * after each change.
     */
    interface IListener {
        fun onCategoryItemSelected(item: ReportCategory)
        fun updateName(name: String)
        fun updateEmail(email: String)
    }

    companion object {
        /**
         * The two values only need to differ, since getItemViewType and onCreateViewHolder compare
         * against them.
         */
        private const val TYPE_HEADER = 1
        private const val TYPE_CATEGORY = 2
    }
}
