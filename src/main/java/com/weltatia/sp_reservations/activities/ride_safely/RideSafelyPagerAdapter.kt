/*
 * Supplies the pages of a ride-safety pager: three when a pass is enabled, two otherwise. The view
 * type is the page position, so onCreateViewHolder picks a layout for each page and bind fills
 * only the views that layout has. Any click or touch on a page reports its adapter position to the
 * supplied listener.
 */
package com.weltatia.sp_reservations.activities.ride_safely

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.R

/**
 * enablePass sets both the page count and each position's layout, and the pass texts are used only
 * when it is true. seatInstalled switches the kickstart image and caption.
 */
class RideSafelyPagerAdapter(private val enablePass: Boolean, private val dayPassTitle: String?, private val freeRideTimeLimit: Int?, private val timeUnitFee: String?, private val seatInstalled: Boolean, private val itemClickListener: (position: Int) -> Unit) :
        androidx.recyclerview.widget.RecyclerView.Adapter<RideSafelyPagerAdapter.ItemViewHolder>() {
    inner class ItemViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        /**
         * Every inflated layout must contain the title and disclaimer views, or the !! throws. The
         * nullable views below exist only in some layouts and are skipped by safe calls when
         * absent.
         */
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.text_description)!!
        private val descriptionView: TextView? = itemView.findViewById(R.id.rules_list)
        private val disclaimerTV: TextView = itemView.findViewById<TextView>(R.id.disclaimer_tv)!!
        private val kickstartImageView: ImageView? = itemView.findViewById(R.id.iv_kickstart)
        private val goTitleTV: TextView? = itemView.findViewById(R.id.tv_go_title)
        private val rulesRV: RecyclerView? = itemView.findViewById(R.id.rules_rv)

        init {
            itemView.setOnClickListener {
                itemClickListener(bindingAdapterPosition)
            }
            // Any touch on the page counts as a click and consumes the event
            itemView.setOnTouchListener { v, event ->
                itemClickListener(bindingAdapterPosition)
                true
            }
        }

        /**
         * Only page 0 with a pass gets its texts set here, with the free-minute limit and unit fee
         * as format arguments. Every page then sets whichever of the kickstart image, rules list
         * and caption its layout holds.
         */
        fun bind(position: Int) {
            when (position) {
                0 -> {
                    if (enablePass) {
                        titleView.text = dayPassTitle
                        descriptionView?.text = itemView.context.getString(R.string.free_min_ride, freeRideTimeLimit)
                        disclaimerTV.text = itemView.context.getString(R.string.rate_after_free_mins, freeRideTimeLimit, timeUnitFee)
                    }
                }

            }
            kickstartImageView?.setImageDrawable(ContextCompat.getDrawable(itemView.context, if (seatInstalled) R.drawable.kickstart_seated else R.drawable.kickstart))
            rulesRV?.let {
                it.layoutManager = LinearLayoutManager(itemView.context)
                // Each bind builds a new rules adapter, which reads the rule strings from
                // resources again.
                it.adapter = RideSafelySecondRulesAdapter(itemView.context)
            }
            goTitleTV?.setText(if (seatInstalled) R.string.kickstart_seated_description else R.string.kickstart_description)
        }
    }

    /**
     * Example: with enablePass false, type 0 inflates the first layout and type 1 the second. With
     * it true, types 0, 1 and 2 inflate the pass, first and second layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            0 -> {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(if (enablePass) R.layout.fragment_ride_safely_pass else R.layout.fragment_ride_safely_first, parent, false))
            }
            1 -> {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(if (enablePass) R.layout.fragment_ride_safely_first else R.layout.fragment_ride_safely_second, parent, false))
            }
            else -> {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_ride_safely_second, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return if (enablePass) 3 else 2
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Returning the position gives each page its own view type, so each layout is chosen by page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
