/*
 * Feeds a RecyclerView that lists saved payment methods between "add" rows: an optional Google Pay
 * row at the top, an optional PayPal row after it, the saved methods, and a trailing add-card row.
 * Which leading rows exist is recomputed on every read from isGooglePayEnabled, the fleet's
 * Braintree providers in PreferencesHelper, and whether the list already holds a Google Pay or
 * Braintree method. Any of those changing shifts card positions. Taps go out through
 * IPaymentMethodsClickListener, and the host answers with setDefaultPaymentID or removePayment,
 * which change the list objects in place and send targeted notifications.
 */
package com.weltatia.sp_reservations.fragments.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ItemAddPaymentMethodBinding
import com.weltatia.sp_reservations.databinding.ItemPaymentMethodBinding
import com.weltatia.sp_reservations.utils.disabledInFleetWarning
import com.weltatia.sp_reservations.utils.icon
import com.weltatia.sp_reservations.utils.isBraintree
import com.weltatia.sp_reservations.utils.isDefaultAndActive
import com.weltatia.sp_reservations.utils.isEnabledInFleet
import com.weltatia.sp_reservations.utils.isGooglePay
import com.weltatia.sp_reservations.utils.name
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.response.PaymentMethod
import java.util.Calendar
import java.util.Date

class PaymentMethodsAdapter(val context: Context, val prefsHelper: PreferencesHelper) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The add* callbacks come from add rows, removeCard from a card's remove icon, and
     * setDefaultPaymentMethod from tapping a card row itself.
     */
    interface IPaymentMethodsClickListener {
        fun addNewCard()
        fun addGooglePay()
        fun addPayPal()
        fun removeCard(paymentMethod: PaymentMethod)
        fun setDefaultPaymentMethod(paymentMethod: PaymentMethod)
    }

    companion object {
        /**
         * All three kinds of add row share TYPE_ADD_METHOD; AddPaymentMethodViewHolder tells them
         * apart by position when binding and on click.
         */
        const val TYPE_ADD_METHOD = 1
        const val TYPE_CARD = 2
    }

    private val inflater = LayoutInflater.from(context)

    var clickListener: IPaymentMethodsClickListener? = null

    var isGooglePayEnabled: Boolean = false
        set(value) {
            // The transition is worked out against the old value before assigning, so setting the
            // same value again sends no notification.
            val showItem = value && !field
            val hideItem = !value && field
            field = value

            // If user have Google Pay card, don't handle "enabled" flag value changes
            if (existGooglePayCard) {
                return
            }

            // When present, the Google Pay add row is always at position 0, ahead of any PayPal
            // row.
            if (showItem) {
                notifyItemInserted(0)
            }

            if (hideItem) {
                notifyItemRemoved(0)
            }
        }

    private val isPayPalEnabled: Boolean
        get() {
            val providers = prefsHelper.fleetPaymentProviders
            // Null fleet providers count as PayPal being disabled.
            return providers?.any { p -> p.isBraintree() } ?: false
        }

    var paymentsMethods = listOf<PaymentMethod>()
        set(value) {
            // The offset here still reflects the old list, and the trailing add-card row is left
            // in place. Example: old list of 2 cards with one leading add row removes 3 rows; a
            // new list of 3 cards with no leading rows inserts 3.
            notifyItemRangeRemoved(0, paymentMethodsPositionOffset + field.size)
            field = value
            notifyItemRangeInserted(0, paymentMethodsPositionOffset + value.size)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        (TYPE_ADD_METHOD) -> {
            AddPaymentMethodViewHolder(
                ItemAddPaymentMethodBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
        (TYPE_CARD) -> {
            PaymentMethodViewHolder(
                ItemPaymentMethodBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
        else -> throw IllegalArgumentException("Unknown viewType")
    }

    /**
     * Example: Google Pay row shown, PayPal row hidden, 2 cards gives 2 + 1 + 1 = 4 rows, and the
     * last is add-card.
     */
    override fun getItemCount(): Int {
        //+1 for addItem
        return paymentsMethods.size + 1 + paymentMethodsPositionOffset
    }

    private val existGooglePayCard
        get() = paymentsMethods.any { it.isGooglePay() }

    private val existPayPalCard
        get() = paymentsMethods.any { it.isBraintree() }

    private fun isGooglePayPosition(position: Int) = position == 0 && isGooglePlayEnabledButNotAdded

    private val isGooglePlayEnabledButNotAdded: Boolean
        get() = isGooglePayEnabled && !existGooglePayCard

    /**
     * The PayPal row sits at 0 when it is the only leading row, or at 1 right after the Google Pay
     * row.
     */
    private fun isPayPalPosition(position: Int) =
        isPayPalEnabledButNotAdded && ((!isGooglePlayEnabledButNotAdded && position == 0) || (isGooglePlayEnabledButNotAdded && position == 1))

    private val isPayPalEnabledButNotAdded: Boolean
        get() = isPayPalEnabled && !existPayPalCard

    /**
     * Counts the leading add rows (0 to 2); subtracting it from an adapter position gives the list
     * index of a card.
     */
    private val paymentMethodsPositionOffset: Int
        get() {
            var offset = 0

            if (isGooglePlayEnabledButNotAdded) offset += 1
            if (isPayPalEnabledButNotAdded) offset += 1

            return offset
        }

    /**
     * getItemViewType picks the holder type, so only one cast succeeds; card rows strip the
     * leading add rows to index the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? AddPaymentMethodViewHolder)?.bind(position)
        (holder as? PaymentMethodViewHolder)?.bind(
            paymentsMethods[position - paymentMethodsPositionOffset],
            position
        )
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is always the add-card row, because getItemCount reserves one slot
        // after the cards.
        return if (isGooglePayPosition(position) || isPayPalPosition(position) || position == this.itemCount - 1) TYPE_ADD_METHOD else TYPE_CARD
    }

    /**
     * Flags are flipped on the list's own objects, and positions are converted to adapter
     * positions so only the two affected rows redraw.
     */
    fun setDefaultPaymentID(paymentID: String) {
        var oldDefaultPosition: Int? = null
        var newDefaultPosition: Int? = null
        paymentsMethods.firstOrNull { it.default }?.run {
            default = false
            oldDefaultPosition = paymentsMethods.indexOf(this) + paymentMethodsPositionOffset
        }

        paymentsMethods.firstOrNull { paymentID == it.id }?.run {
            default = true
            newDefaultPosition = paymentsMethods.indexOf(this) + paymentMethodsPositionOffset
        }

        // Equal when the ID was already default, or when neither lookup found anything (both
        // null); then nothing redraws.
        if (oldDefaultPosition == newDefaultPosition) {
            return
        }

        oldDefaultPosition?.let { notifyItemChanged(it) }
        newDefaultPosition?.let { notifyItemChanged(it) }
    }

    /**
     * Unknown IDs are ignored.
     */
    fun removePayment(paymentID: String) {
        paymentsMethods.firstOrNull { it.id == paymentID }?.let { removedPayment ->
            val oldOffset = paymentMethodsPositionOffset
            // Computed while the method is still in the list, so it points at the row being
            // removed.
            notifyItemRemoved(paymentsMethods.indexOf(removedPayment) + paymentMethodsPositionOffset)
            if (paymentsMethods is ArrayList) {
                (paymentsMethods as ArrayList).remove(removedPayment)
            }
            if (paymentMethodsPositionOffset > oldOffset) {
                // Example: removing the only Braintree method while the Google Pay row shows
                // re-inserts the PayPal row at 1; otherwise the returning row goes to 0.
                notifyItemInserted(if (removedPayment.isBraintree() && isGooglePlayEnabledButNotAdded) 1 else 0)
            }
            if (removedPayment.isGooglePay() || removedPayment.isBraintree()) {
                // Removing a wallet method can change which add rows show and where cards sit, so
                // every row before the trailing add-card row is rebound.
                notifyItemRangeChanged(0, paymentMethodsPositionOffset + paymentsMethods.size)
            }
        }
    }

    inner class AddPaymentMethodViewHolder(viewBinding: ItemAddPaymentMethodBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        private val cardImage: ImageView = viewBinding.paymentIcon
        private val addPaymentName: TextView = viewBinding.methodName
        private val bottomLine: View = viewBinding.bottomLine
        private val arrowImage: ImageView = viewBinding.arrowIcon

        init {
            // The action is chosen from the adapter position at tap time, so it stays correct
            // after rows shift.
            itemView.setOnClickListener {
                if (isGooglePayPosition(absoluteAdapterPosition)) {
                    clickListener?.addGooglePay()
                } else if (isPayPalPosition(absoluteAdapterPosition)) {
                    clickListener?.addPayPal()
                } else {
                    clickListener?.addNewCard()
                }
            }
        }

        fun bind(position: Int) {
            val isGooglePay = isGooglePayPosition(position)
            val isPayPal = isPayPalPosition(position)
            cardImage.setImageResource(
                if (isGooglePay) R.drawable.icon_google_pay
                else if (isPayPal) R.drawable.ic_paypal
                else R.drawable.icon_credit_card
            )
            addPaymentName.setText(
                if (isGooglePay) R.string.add_payment_method_google_play
                else if (isPayPal) R.string.add_payment_method_paypal
                else R.string.add_payment_method_card
            )

            // Google Pay and PayPal rows show a divider while the add-card row hides it; only the
            // Google Pay row hides the arrow.
            bottomLine.visibility = if (isGooglePay || isPayPal) View.VISIBLE else View.GONE
            arrowImage.visibility = if (isGooglePay) View.GONE else View.VISIBLE
        }

    }

    inner class PaymentMethodViewHolder(viewBinding: ItemPaymentMethodBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        private val checkIcon: ImageView = viewBinding.checkIcon
        private val cardImage: ImageView = viewBinding.cardBrand
        private val cardLast4: TextView = viewBinding.cardLast4
        private val errorView: TextView = viewBinding.errorText
        private val removeCard: ImageView = viewBinding.removeCard
        private val bottomLine: View = viewBinding.bottomLine
        private val warningView: TextView = viewBinding.warningView
        init {
            // Both listeners look up the method at tap time; getOrNull drops taps whose index is
            // out of range, such as a negative one.
            removeCard.setOnClickListener {
                paymentsMethods.getOrNull(paymentMethodPosition)?.let { clickListener?.removeCard(it) }
            }
            itemView.setOnClickListener {
                paymentsMethods.getOrNull(paymentMethodPosition)?.let { clickListener?.setDefaultPaymentMethod(it) }
            }
        }

        /**
         * Example: with both add rows shown, adapter position 3 is list index 1.
         */
        private val paymentMethodPosition
            get() = absoluteAdapterPosition - paymentMethodsPositionOffset

        fun bind(paymentMethod: PaymentMethod, position: Int) {
            val isDefault = paymentMethod.isDefaultAndActive(prefsHelper.fleetPaymentProviders)
            // INVISIBLE rather than GONE keeps the check mark's space, so the row content does not
            // move between default and non-default rows.
            checkIcon.visibility = if (isDefault) View.VISIBLE else View.INVISIBLE

            //warning logic
            val isPaymentActive = paymentMethod.isEnabledInFleet(prefsHelper.fleetPaymentProviders)
            warningView.visibility = if (isPaymentActive) View.GONE else View.VISIBLE
            // Methods not enabled for the fleet are dimmed to 40% and show the warning text.
            val alpha = if (isPaymentActive) 1f else 0.4f
            cardImage.alpha = alpha
            cardLast4.alpha = alpha
            warningView.setText(paymentMethod.disabledInFleetWarning(context))
            //end warning logic

            cardImage.setImageResource(paymentMethod.icon())
            cardLast4.text = paymentMethod.name(context)

            // Only methods other than Google Pay and Braintree have their expiry checked; those
            // two always hide the error.
            if (!paymentMethod.isGooglePay() && !paymentMethod.isBraintree()) {
                val currentTime = Date(System.currentTimeMillis())
                val calendar = Calendar.getInstance()
                calendar.time = currentTime
                val currentYear = calendar.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, so adding 1 gives a month from 1 to 12 to compare
                // with expirationMonth.
                val currentMonth = calendar.get(Calendar.MONTH) + 1

                // Expired when the expiration year has passed, or within that year once the
                // current month is later. Example: expiration month 3 of the current year shows
                // the error from month 4, while month 3 itself still counts as valid.
                errorView.visibility = if (currentYear > paymentMethod.expirationYear || currentYear == paymentMethod.expirationYear && currentMonth > paymentMethod.expirationMonth) View.VISIBLE else View.GONE
                bottomLine.visibility = if (position == itemCount) View.GONE else View.VISIBLE
            } else {
                errorView.visibility = View.GONE
                bottomLine.visibility = if (position == itemCount) View.GONE else View.VISIBLE
            }
        }

    }
}
