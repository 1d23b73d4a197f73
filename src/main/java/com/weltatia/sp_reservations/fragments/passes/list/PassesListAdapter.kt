/*
 * Shows a list of pass offers followed by one extra learn-more row, and reports taps through a
 * callback. The first pass and the later passes use different layouts. Both share the binding
 * logic in ShowPassViewHolder, which fills the PassItemView, sets the click listener and sets the
 * group-ride warning. View types are chosen by position, so the learn-more row is always at index
 * passItems.size.
 */
package com.weltatia.sp_reservations.fragments.passes.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.databinding.ItemFirstPassBinding
import com.weltatia.sp_reservations.databinding.ItemPassBinding
import com.weltatia.sp_reservations.databinding.ItemPassLearnMoreBinding
import com.weltatia.sp_reservations.models.PassItem
import com.weltatia.sp_reservations.views.PassItemView

class PassesListAdapter(
    context: Context,
    private val passItems: ArrayList<PassItem>,
    private val onPassSelectedCallback: OnPassSelectedCallback,
    private val groupRideEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created once from the adapter's context and reused for every row.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * With 3 passes, position 0 is the first row, positions 1 and 2 are usual rows, and position 3
     * is learn more. The size check comes first, so an empty list gives learn more at position 0
     * rather than a first row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == passItems.size) ITEM_LEARN_MORE
        else if (position == 0) ITEM_FIRST
        else ITEM_USUAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_FIRST -> {
                FirstPassItemViewHolder(
                    ItemFirstPassBinding.inflate(layoutInflater, parent, false)
                )
            }
            ITEM_USUAL -> {
                PassViewHolder(
                    ItemPassBinding.inflate(layoutInflater, parent, false)
                )
            }
            ITEM_LEARN_MORE -> {
                LearnMoreViewHolder(
                    ItemPassLearnMoreBinding.inflate(layoutInflater, parent, false)
                )
            }
            else -> throw IllegalArgumentException("Unsupported viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Learn-more holders have no pass to bind, and indexing passItems at the last position
        // would be out of range.
        if (holder is ShowPassViewHolder) {
            val passItem = passItems[position]
            holder.bind(passItem)
        }
    }

    override fun getItemCount(): Int {
        return passItems.size + 1  // +1 for LearnMoreViewHolder
    }

    abstract inner class ShowPassViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * The offer fields are set only when passOffer is non-null, but the click listener and the
         * warning flag are set on every bind.
         */
        fun bind(passItem: PassItem) {
            passItem.passOffer?.let { passOffer ->
                with(getPassView()) {
                    showPassPrice = true
                    showPassTitle = true
                    this.passOffer = passOffer
                }
            }
            getPassView().setOnClickListener { onPassSelectedCallback.onBuyPassClicked(passItem) }
            getPassView().showGroupRideWarning = groupRideEnabled
        }

        /**
         * Each subclass supplies the PassItemView from its own layout binding.
         */
        protected abstract fun getPassView(): PassItemView

    }

    interface OnPassSelectedCallback {
        fun onBuyPassClicked(passItem: PassItem)
        fun onLearnMoreClicked()
    }

    inner class PassViewHolder(binding: ItemPassBinding) :
        ShowPassViewHolder(binding.root) {

        private val passView: PassItemView = binding.viewPassItem

        override fun getPassView(): PassItemView = passView

    }

    inner class FirstPassItemViewHolder(binding: ItemFirstPassBinding) :
        ShowPassViewHolder(binding.root) {

        private val passView: PassItemView = binding.viewPassItem

        override fun getPassView(): PassItemView = passView

    }

    inner class LearnMoreViewHolder(binding: ItemPassLearnMoreBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Attached once at creation because this row carries no per-position data.
            itemView.setOnClickListener {
                onPassSelectedCallback.onLearnMoreClicked()
            }
        }

    }

    /**
     * Distinct values keep the three row kinds apart, and any other type reaches the exception in
     * onCreateViewHolder.
     */
    private companion object {
        const val ITEM_FIRST = 100
        const val ITEM_USUAL = 200
        const val ITEM_LEARN_MORE = 300
    }
}
