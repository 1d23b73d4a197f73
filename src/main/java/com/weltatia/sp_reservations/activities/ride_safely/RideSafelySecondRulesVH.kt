/*
 * Holds one inflated rule row and writes a rule string, which may be null, into its text view.
 */
package com.weltatia.sp_reservations.activities.ride_safely

import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.databinding.ItemRideSafelyRuleBinding

class RideSafelySecondRulesVH(val binding: ItemRideSafelyRuleBinding) :
    androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

    fun update(rule: String?) {
        binding.ruleTv.text = rule
    }
}
