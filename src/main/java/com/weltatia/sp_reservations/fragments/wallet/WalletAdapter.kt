/*
 * Shows a wallet screen as a RecyclerView list built from one positional list of mixed values.
 * Each public setter writes its value into a fixed slot of properties through addItem, which
 * replaces an existing slot or appends when the slot is one past the end. Coupons are appended
 * after the fixed slots. getItemViewType chooses a holder by position alone, and onBindViewHolder
 * passes the slot's raw value, a currency and the shared callback to that holder's bind, which
 * casts the value to the type expected for that slot. Rows report user actions back through
 * WalletAdapterCallback, and fixed slots must first be assigned in slot order.
 */
package com.weltatia.sp_reservations.fragments.wallet

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ItemWalletActionBinding
import com.weltatia.sp_reservations.databinding.ItemWalletActivePaymentMethodBinding
import com.weltatia.sp_reservations.databinding.ItemWalletAutoReloadOptionBinding
import com.weltatia.sp_reservations.databinding.ItemWalletBalanceBinding
import com.weltatia.sp_reservations.databinding.ItemWalletChangeOptionsBinding
import com.weltatia.sp_reservations.databinding.ItemWalletCouponBinding
import com.weltatia.sp_reservations.databinding.ItemWalletRequireIdBinding
import com.weltatia.sp_reservations.databinding.ItemWalletTitleBinding
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.icon
import com.weltatia.sp_reservations.utils.name
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.sp_reservations.widget.FontSpan
import com.weltatia.sp_reservations.widget.LinkSwitch
import com.weltatia.superreservations.response.AutoRenewOption
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.CouponsType
import com.weltatia.superreservations.response.PaymentMethod
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The callback is handed to every bind call, so every row wires its listeners to this one
 * receiver.
 */
class WalletAdapter(
    private val walletAdapterCallback: WalletAdapterCallback
) : RecyclerView.Adapter<WalletAdapter.WalletViewHolder>() {

    /**
     * These values are only compared with each other: getItemViewType picks one by position and
     * onCreateViewHolder maps it back to a binding and holder class.
     */
    private companion object {
        const val VIEW_TYPE_BALANCE = 100
        const val VIEW_TYPE_CHARGE_OPTIONS = 200
        const val VIEW_TYPE_ACTIVE_PAYMENT_METHOD = 300
        const val VIEW_TYPE_AUTO_RELOAD_OPTION = 400
        const val VIEW_TYPE_TITLE = 500
        const val VIEW_TYPE_ACTION = 600
        const val VIEW_TYPE_COUPONS = 700
        const val VIEW_TYPE_REQUIRE_ID = 50
    }

    // Fixed slots: 0 require id, 1 balance, 2 charge options, 3 payment method,
    // 4 coupon title, 5 add coupon action; coupons follow.
    var balanceValue: Float? = null
        set(value) {
            field = value
            // BalanceViewHolder reads this Float, and it is formatted with walletCurrency because
            // it sits at position 1.
            addItem(1, value!!)
        }
    var chargeOptions: Pair<AutoRenewOption?, List<AutoRenewOption>>? = null
        set(value) {
            field = value
            // first is the default option and second is the option list. ChargeOptionsViewHolder
            // uses the first three entries of that list.
            addItem(2, value!!)
        }
    var activePaymentMethod: PaymentMethod? = null
        set(value) {
            field = value
            // A null value is stored as well, so slot 3 still exists and shows the
            // add-payment-method text.
            addItem(3, value)
        }
    var isRequireId: Boolean = false
        set(value) {
            field = value
            // Slot 0 exists from the start because properties begins with false, so this always
            // replaces the value and sends a change notification.
            addItem(0, value)
        }

    var couponTitle: Int? = null
        set(value) {
            field = value
            // The value is a string resource id, which TitleViewHolder passes to setText.
            addItem(4, value!!)
        }

    var coupons: List<Coupon>? = null
        set(value) {
            field = value
            // Replaces the coupons after the fixed slots (one used since is gone), skipping repeats
            // (by equals). This must run after slots 0–5 exist, or later fixed-slot setters
            // overwrite coupons or insert among them.
            properties.removeAll { it is Coupon }
            value?.forEach { if (properties.indexOf(it) == -1) properties.add(it) }
            // A full refresh is used because removing and appending coupons changes every position
            // from 6 on. A null list leaves only the fixed slots.
            notifyDataSetChanged()
        }

    var addCouponItem: Int? = null
        set(value) {
            field = value
            // The value is a string resource id for ActionViewHolder, whose row click calls
            // onAddCouponClicked.
            addItem(5, value!!)
        }

    /**
     * Starts with false in slot 0 so the require-id row exists, collapsed, before any setter runs,
     * and balance can be inserted straight at index 1.
     */
    private var properties: MutableList<Any?> = mutableListOf<Any?>(false)

    override fun getItemCount() = properties.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_BALANCE -> BalanceViewHolder(ItemWalletBalanceBinding.inflate(inflater, parent, false))
            VIEW_TYPE_CHARGE_OPTIONS -> ChargeOptionsViewHolder(ItemWalletChangeOptionsBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ACTIVE_PAYMENT_METHOD -> ActivePaymentMethodViewHolder(ItemWalletActivePaymentMethodBinding.inflate(inflater, parent, false))
            VIEW_TYPE_AUTO_RELOAD_OPTION -> AutoReloadViewHolder(ItemWalletAutoReloadOptionBinding.inflate(inflater, parent, false))
            VIEW_TYPE_TITLE -> TitleViewHolder(ItemWalletTitleBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ACTION -> ActionViewHolder(ItemWalletActionBinding.inflate(inflater, parent, false))
            VIEW_TYPE_COUPONS -> CouponViewHolder(ItemWalletCouponBinding.inflate(inflater, parent, false))
            VIEW_TYPE_REQUIRE_ID -> RequireIdViewHolder(ItemWalletRequireIdBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Unknown viewType")
        }
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        // Only slot 1 gets walletCurrency. Every other row, including the charge options at 2,
        // gets chargeOptionsCurrency, though only the balance and charge-option holders read it.
        holder.bind(
            properties[position],
            if (position == 1) walletCurrency else chargeOptionsCurrency,
            walletAdapterCallback
        )
    }

    /**
     * set throws IndexOutOfBoundsException when index equals size, and the catch then appends. For
     * example, with [false, 5.0f], addItem(2, pair) inserts at 2 and notifies an insertion. An
     * index above size makes add throw again from inside the catch, so each slot's first
     * assignment needs every lower slot filled.
     */
    private fun addItem(index: Int, value: Any?) {
        try {
            properties[index] = value
            notifyItemChanged(index)
        } catch (e: IndexOutOfBoundsException) {
            properties.add(index, value)
            notifyItemInserted(index)
        }
    }

    /**
     * Positions 0–5 are the fixed rows, and every position from 6 on is a coupon.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_REQUIRE_ID
        1 -> VIEW_TYPE_BALANCE
        4 -> VIEW_TYPE_TITLE
        3 -> VIEW_TYPE_ACTIVE_PAYMENT_METHOD
        2 -> VIEW_TYPE_CHARGE_OPTIONS
        5 -> VIEW_TYPE_ACTION
        else -> VIEW_TYPE_COUPONS
    }

    class BalanceViewHolder(viewBinding: ItemWalletBalanceBinding) :
        WalletViewHolder(viewBinding.root) {

        val walletBalanceView = viewBinding.walletBalance

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            // Formats the Float with two decimals and the currency inside the total_usd string.
            walletBalanceView.text = itemView.context.resources.getString(
                R.string.total_usd,
                getSumWithCurrency(currency, params as Float, 2)
            )
        }
    }

    class RequireIdViewHolder(viewBinding: ItemWalletRequireIdBinding) :
        WalletViewHolder(viewBinding.root) {
        private val layout: ConstraintLayout = viewBinding.lytRequireId
        private val verifyAge: TextView = viewBinding.buttonVerifyAge

        override fun bind(params: Any?, currency: String, callback: WalletAdapterCallback) {
            val isRequireId = params as Boolean
            // A false value collapses the row to 0×0 so it takes no space. The click listener is
            // attached only when the row is shown.
            layout.layoutParams = if (isRequireId) {
                verifyAge.setOnClickListener {
                    callback.onRequireIdClicked()
                }
                itemView.isVisible = true
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                RecyclerView.LayoutParams(0, 0)
            }
        }
    }

    class ChargeOptionsViewHolder(viewBinding: ItemWalletChangeOptionsBinding) :
        WalletViewHolder(viewBinding.root) {
        val smallValue = viewBinding.chargeSmallValue
        private val mediumValue = viewBinding.chargeMediumValue
        private val highValue = viewBinding.chargeHighValue
        private val toggleContainer = viewBinding.toggleContainer

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            // The Pair is destructured without checked casts, so its contents must match what
            // chargeOptions stores.
            val (first, second) = params as Pair<*, *>
            val defaultChangeOption = first as AutoRenewOption?
            val options = second as List<*>
            // An empty list returns before any setup, so the buttons keep whatever text and
            // checked state they last showed.
            if (options.isEmpty()) return

            // The three buttons take options 0, 1 and 2 in that order, which matches the indices
            // reported by the listener below.
            setupButton(itemView.context, options[0] as AutoRenewOption, currency, smallValue)
            setupButton(itemView.context, options[1] as AutoRenewOption, currency, mediumValue)
            setupButton(itemView.context, options[2] as AutoRenewOption, currency, highValue)

            // Maps the checked radio id back to the option index, so the callback receives the
            // position in the options list.
            toggleContainer.setOnCheckedChangeListener { _, position ->
                callback.onChargeOptionChanged(
                    when (position) {
                        R.id.charge_small_value -> 0
                        R.id.charge_medium_value -> 1
                        R.id.charge_high_value -> 2
                        else -> throw IllegalStateException()
                    }
                )
            }

            // falls back to the middle option when no default is found
            fun findIndex(): Int {
                // With options [a, b, c], a default of c gives 2. A null default, or one not in
                // the list, gives -1, which becomes 1.
                val indexOf = if (defaultChangeOption == null) -1 else options.indexOf(defaultChangeOption)
                return if (indexOf == -1) 1 else indexOf
            }

            // Only 0, 1 and 2 check a button. A default found at index 3 or later leaves every
            // button's state unchanged.
            when (findIndex()) {
                0 -> smallValue
                1 -> mediumValue
                2 -> highValue
                else -> null
            }?.isChecked = true
        }

        private fun setupButton(
            context: Context,
            option: AutoRenewOption,
            currency: String,
            button: RadioButton
        ) {
            // Only a bonus equal to 0 picks the no-bonus text. A null bonus takes the bonus branch
            // and shows 0 there, and a null amount also shows as 0.
            val fullText =
                if (option.bonus == 0) {
                    context.getString(
                        R.string.charge_option_without_bonus,
                        getSumWithCurrency(currency, (option.amount)?.toPrice()?.toInt() ?: 0)
                    )
                } else {
                    context.getString(
                        R.string.charge_option_with_bonus,
                        getSumWithCurrency(currency, (option.amount)?.toPrice()?.toInt() ?: 0),
                        getSumWithCurrency(currency, (option.bonus)?.toPrice()?.toInt() ?: 0)
                    )
                }

            // The whole text first gets the large size and the bold font. The second line is
            // restyled below if there is one.
            val spannableString = SpannableString(fullText)
            val typefaceBold = ResourcesCompat.getFont(context, R.font.lexend_bold)!!

            val size = context.resources.getDimensionPixelSize(R.dimen.toggle_big_text_size)
            spannableString.setSpan(AbsoluteSizeSpan(size), 0, fullText.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(FontSpan("", typefaceBold), 0, fullText.length, SPAN_INCLUSIVE_INCLUSIVE)

            // Single-line text is centred with its padding removed, and skips the two-line
            // styling.
            val escapeCharPosition = fullText.indexOf("\n")
            if (escapeCharPosition == -1) {
                button.text = spannableString
                button.gravity = Gravity.CENTER
                centerButton(button)
                button.setPadding(0,0,0,0)
                return
            }

            // For text of length 9 with the newline at 3, the small size covers 3–9 and the medium
            // font covers 4–9, on top of the whole-text spans.
            val sizeSmall = context.resources.getDimensionPixelSize(R.dimen.toggle_small_text_size)
            spannableString.setSpan(AbsoluteSizeSpan(sizeSmall), escapeCharPosition, fullText.length, SPAN_INCLUSIVE_INCLUSIVE)
            val typefaceLight: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            spannableString.setSpan(FontSpan("", typefaceLight), escapeCharPosition+ 1, fullText.length, SPAN_INCLUSIVE_INCLUSIVE)

            button.text = spannableString
            centerButton(button)
        }

        private fun centerButton(button: RadioButton) {
            // The listener removes itself on its first callback, so each call adjusts the button
            // once after the next layout pass.
            button.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    button.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val marginOffset= (button.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

                    // Setting y moves the button so its top edge sits at its top-margin distance
                    // from the parent's top, whatever position layout gave it.
                    button.y = marginOffset.toFloat()
                }
            })
        }
    }

    class AutoReloadViewHolder(viewBinding: ItemWalletAutoReloadOptionBinding) :
        WalletViewHolder(viewBinding.root) {

        private val switchAutoReload: LinkSwitch = viewBinding.switchAutoReload

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            val autoReload = params as Boolean
            if (autoReload) {
                switchAutoReload.confirmRefreshSwitch = true
                switchAutoReload.isChecked = autoReload
                switchAutoReload.confirmRefreshSwitch = false
            } else {
                switchAutoReload.isChecked = autoReload
            }

            // report changes from user clicks only
            switchAutoReload.setOnClickListener {
                callback.onAutoReloadChanged(!switchAutoReload.isChecked)
            }

            // This assignment runs after the listener is attached, but an OnClickListener reacts
            // only to clicks, so binding does not call onAutoReloadChanged.
            switchAutoReload.isChecked = autoReload
        }
    }

    class ActivePaymentMethodViewHolder(viewBinding: ItemWalletActivePaymentMethodBinding) :
        WalletViewHolder(viewBinding.root) {

        private val imageCard = viewBinding.imageCard
        private val textCard = viewBinding.textCard

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            // The row is clickable even without a payment method, so the same callback covers
            // choosing a new method.
            itemView.setOnClickListener {
                callback.onPaymentMethodClicked()
            }
            val paymentMethod = params as? PaymentMethod
            // The icon changes only when a method exists. With null, the image keeps its previous
            // resource, including one from a recycled row.
            paymentMethod?.let {
                imageCard.setImageResource(it.icon())
            }

            textCard.text = if (paymentMethod == null) {
                itemView.resources.getString(R.string.add_payment_method_card)
            } else {
                paymentMethod.name(itemView.context)
            }
        }
    }

    class TitleViewHolder(viewBinding: ItemWalletTitleBinding) :
        WalletViewHolder(viewBinding.root) {

        private val textTitle = viewBinding.textTitle

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            textTitle.setText(params as Int)
        }
    }

    class ActionViewHolder(viewBinding: ItemWalletActionBinding) :
        WalletViewHolder(viewBinding.root) {

        private val actionTitle = viewBinding.textActionName

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            actionTitle.setText(params as Int)

            itemView.setOnClickListener { callback.onAddCouponClicked() }
        }
    }

    class CouponViewHolder(viewBinding: ItemWalletCouponBinding) :
        WalletViewHolder(viewBinding.root) {
        private val couponTitle = viewBinding.textPromoTitle
        private val couponImage = viewBinding.imageCoupon
        private val couponDescription = viewBinding.textCouponDescription
        /**
         * Each holder keeps its own formatter, which reads expiry strings as GMT.
         */
        private val dateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
        private val bottomDivider = viewBinding.bottomDivider

        override fun bind(
            params: Any?,
            currency: String,
            callback: WalletAdapterCallback
        ) {
            // Reset on every bind so a recycled row always shows the divider.
            bottomDivider.isVisible = true

            val coupon = params as Coupon
            // Any type other than the discount type is shown as a free unlock.
            if (coupon.type == CouponsType.DISCOUNT.type) showAsDiscount(coupon)
            else showAsFreeUnlock()

            couponDescription.text = calculateCouponDuration(coupon)
        }

        private fun showAsDiscount(coupon: Coupon) {
            couponTitle.text =
                itemView.resources.getString(R.string.discount_pattern, coupon.percentOff)
            couponImage.setImageResource(R.drawable.ic_coupon_discount)
        }

        private fun showAsFreeUnlock() {
            couponTitle.setText(R.string.free_unlock)
            couponImage.setImageResource(R.drawable.ic_coupon_unlock)
        }

        private fun calculateCouponDuration(coupon: Coupon): String? {
            // Expiry strings are read as GMT; a fractional part after the seconds is left unparsed.
            val couponDate = dateFormat.parse(coupon.expiredBy) ?: return null
            // The difference is negative once the expiry has passed.
            val diffInMillisec: Long = couponDate.time - Date().time
            // toDays truncates toward zero. For example, 47 hours gives 1, 20 hours gives 0, and
            // 30 hours past expiry gives -1.
            val diffInDays: Int = TimeUnit.MILLISECONDS.toDays(diffInMillisec).toInt()
            // The day count both selects the plural form and fills in the number.
            return itemView.resources.getQuantityString(R.plurals.expires, diffInDays, diffInDays)
        }
    }

    abstract class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each subclass casts params to the type its slot holds, so the value in properties must
         * match the view type getItemViewType gives that position.
         */
        abstract fun bind(params: Any?, currency: String, callback: WalletAdapterCallback)
    }

    var walletCurrency = "USD"
        set(value) {
            field = value
            // Rebinds only the balance row, which is the only row bound with this currency.
            notifyItemChanged(1)
        }
    var chargeOptionsCurrency = "USD"
        set(value) {
            field = value
            // Rebinds only the charge-options row, where this currency is shown on the buttons.
            notifyItemChanged(2)
        }

    /**
     * Receives the user actions from the rows. onChargeOptionChanged gets 0–2 as a position in the
     * options list, and onAutoReloadChanged gets the opposite of the switch state read inside the
     * click listener.
     */
    interface WalletAdapterCallback {
        fun onAddCouponClicked()
        fun onPaymentMethodClicked()
        fun onAutoReloadChanged(isAutoReload: Boolean)
        fun onRequireIdClicked()
        fun onChargeOptionChanged(index: Int)
    }
}
