/*
 * Lists the ride rules from a string array resource, one row per entry, each shown through a
 * RideSafelySecondRulesVH.
 */
package com.weltatia.sp_reservations.activities.ride_safely

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ItemRideSafelyRuleBinding

class RideSafelySecondRulesAdapter(context: Context)
    : androidx.recyclerview.widget.RecyclerView.Adapter<RideSafelySecondRulesVH>() {

    /**
     * The array is read once, when the adapter is built. Its length sets the row count, and each
     * position reads the matching string.
     */
    val rules = context.resources.obtainTypedArray(R.array.ride_rules)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RideSafelySecondRulesVH {

        return RideSafelySecondRulesVH(
            ItemRideSafelyRuleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: RideSafelySecondRulesVH,
        position: Int
    ) {
        holder.update(rules.getString(position))
    }

    override fun getItemCount() = rules.length()
}
