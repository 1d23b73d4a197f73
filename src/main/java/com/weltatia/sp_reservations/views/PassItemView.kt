/*
 * A card showing a pass offer: ride allowance with validity, the free ride time limit, and
 * optionally the price, the title and a group-ride warning. Setting passOffer fills the details
 * and re-applies the current price and title flags. Setting a flag re-applies only its own part,
 * so the properties can be set in any order. Price and title text are filled only while an offer
 * is set.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.LytPassBinding
import com.weltatia.sp_reservations.utils.capitalize
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.superreservations.response.PassOffer

class PassItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val lytPassBinding: LytPassBinding =
        LytPassBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * [PassOffer] to show in the View.
     * When non-null, updates the UI.
     */
    var passOffer: PassOffer? = null
        set(value) {
            // Assigning null keeps whatever text is already shown.
            field = value
            if (value != null) {
                showPassOffer(value)
            }
        }

    /**
     * If false, the Pass Price is made invisible.
     */
    var showPassPrice: Boolean = false
        set(value) {
            field = value
            showPassPrice(value)
        }

    /**
     * If true, shows the Title of the Pass, hiding the pass details.
     */
    var showPassTitle: Boolean = false
        set(value) {
            field = value
            showPassTitle(value)
        }

    var showGroupRideWarning: Boolean = false
        set(value) {
            field = value
            lytPassBinding.tvGroupRideWarning.isVisible = field
        }

    private fun showPassOffer(passOffer: PassOffer) {
        // Uses the plural form for maxRides, e.g. 10 picks the quantity-10 form with 10 inserted.
        // A missing maxRides or offer type uses the capitalized unlimited-rides string.
        val passesRemaining = passOffer.passOfferType?.maxRides?.let {
            context.resources.getQuantityString(
                R.plurals.passes_rides_remaining,
                it,
                it
            )
        } ?: context.getString(R.string.unlimited_rides).capitalize()
        // A missing length counts as 0, and that value is also used to pick the plural form.
        val passLength = passOffer.passOfferType?.length ?: 0
        val passValidFor =
            context.resources.getQuantityString(R.plurals.passes_valid_for, passLength, passLength)

        lytPassBinding.tvPassLifetime.text = listOf(
            passesRemaining,
            passValidFor,
        ).joinToString(", ")

        lytPassBinding.tvPassRate.text = context.getString(
            R.string.pass_time_limit,
            passOffer.passOfferType?.freeRideTimeLimit ?: 0,
        )

        // Flags set before the offer arrived had no offer to show, so they are applied again now.
        showPassPrice(showPassPrice)
        showPassTitle(showPassTitle)
    }

    private fun showPassPrice(showPassPrice: Boolean) {
        passOffer?.let { offer ->
            val tv = lytPassBinding.tvPrice
            if (showPassPrice) {
                tv.visibility = View.VISIBLE
                // The price is stored in hundredths, e.g. 1250 becomes 12.5. A null price counts
                // as 0, and 2 is passed along with it.
                tv.text = getSumWithCurrency(
                    offer.currency,
                    (offer.price ?: 0f) / 100f,
                    2,
                )
            } else {
                // INVISIBLE keeps the price's space in the layout, so the card does not shift when
                // it is toggled.
                tv.visibility = View.INVISIBLE
            }
        }
    }

    private fun showPassTitle(showPassTitle: Boolean) {
        if (showPassTitle) {
            // Details are hidden even without an offer. In that case the title stays as it was.
            lytPassBinding.tvPassDetails.visibility = View.INVISIBLE
            passOffer?.let {
                lytPassBinding.tvPassTitle.visibility = View.VISIBLE
                lytPassBinding.tvPassTitle.text = it.getPassTitle()
            }
        } else {
            lytPassBinding.tvPassDetails.visibility = View.VISIBLE
            lytPassBinding.tvPassTitle.visibility = View.INVISIBLE
        }
    }
}
