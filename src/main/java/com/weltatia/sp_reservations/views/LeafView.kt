/*
 * A horizontal row with a title, an amount and an optional subtitle, placed in a TreeView through
 * TreeViewChild. Every property reads and writes through the binding. That binding is dropped on
 * detach, after which getters return empty strings or GONE and setters do nothing.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.weltatia.sp_reservations.databinding.ViewLeafBinding

class LeafView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayoutCompat(context, attrs), TreeView.TreeViewChild {

    init {
        orientation = LinearLayoutCompat.HORIZONTAL
    }

    /**
     * Leaves out the subtitle, e.g. a 120 px row with a 40 px subtitle gives 80. A null binding
     * counts as 0.
     */
    override val heightForMiddleCalculation: Int
        get() {
            return height - (binding?.tvSubtitle?.height ?: 0)
        }

    /**
     * The two-argument generated inflate attaches the layout's views directly to this view.
     */
    private var binding: ViewLeafBinding? = ViewLeafBinding.inflate(
        LayoutInflater.from(context),
        this,
    )
    var title: String
        get() = binding?.tvTitle?.text?.toString() ?: ""
        set(value) {
            binding?.tvTitle?.text = value
        }
    var amount: String
        get() = binding?.tvAmount?.text?.toString() ?: ""
        set(value) {
            binding?.tvAmount?.text = value
        }
    var subTitleVisibility: Int
        get() = binding?.tvSubtitle?.visibility ?: View.GONE
        set(value) {
            binding?.tvSubtitle?.visibility = value
        }

    override fun onDetachedFromWindow() {
        // Cleared before super so later property calls see null instead of views from a detached
        // hierarchy.
        binding = null
        super.onDetachedFromWindow()
    }
}
