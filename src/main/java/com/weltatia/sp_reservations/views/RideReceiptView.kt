/*
 * Renders a ride receipt from a PaymentEntity by inflating a bound layout and then filling in or
 * collapsing rows for the scooter code, duration, fare, minimum fare, pass, promos, fees, taxes,
 * total and payment methods. showReceiptWithPaymentEntity is the main entry point and calls the
 * row helpers in a fixed order; later steps, such as canceled-trip handling and hiding the
 * divider, override what earlier ones set. Money arrives as integer minor units and is divided by
 * 100 before it is formatted with a currency code. Payment items with a positive amount are split
 * into one wallet charge and a list that feeds the card row and the LeafView rows in lytThree.
 * Public setters let callers toggle the group total, dividers, charge section, invoice button and
 * bottom line afterwards.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ItemFeeBinding
import com.weltatia.sp_reservations.databinding.ViewRideReceiptBinding
import com.weltatia.sp_reservations.extensions.paymentTypeString
import com.weltatia.sp_reservations.fragments.history.history.HistoryAdapter
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.applyTopMargin
import com.weltatia.sp_reservations.utils.capitalize
import com.weltatia.sp_reservations.utils.getRideDurationString
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.icon
import com.weltatia.sp_reservations.utils.name
import com.weltatia.sp_reservations.utils.visibleWithTopMargin
import com.weltatia.sp_reservations.utils.ui.collapseViews
import com.weltatia.sp_reservations.utils.ui.expandViews
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.CouponsType
import com.weltatia.superreservations.response.Fee
import com.weltatia.superreservations.response.Invoice
import com.weltatia.superreservations.response.PaymentsItem
import com.weltatia.superreservations.response.Tax
import com.weltatia.superreservations.response.TaxType
import java.util.concurrent.TimeUnit

/**
 * Every row is reached through the binding, so setup() must run before any other member is used;
 * the constructor guarantees this.
 */
class RideReceiptView : ReceiptView {
    /**
     * Assigned once in setup(); any access before that throws because the property is lateinit.
     */
    private lateinit var binding: ViewRideReceiptBinding
    /**
     * Looked up by id on every access rather than cached. The result is nullable, so callers must
     * cope with the button being absent from the layout.
     */
    private val viewInvoiceButton: TextView?
        get() = binding.root.findViewById(R.id.btn_view_invoice)

    /**
     * Constructors
     */

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Inflating here, in the only constructor, means every public method can rely on the
        // binding existing.
        setup()
    }

    private fun setup() {
        // Passing this as parent with attach set to true adds the inflated layout as a child of
        // this view.
        binding = ViewRideReceiptBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * If datetime is null, or formatDateTime yields null, the elvis branch collapses both the date
     * and duration rows. Otherwise both rows are expanded before the date text is set.
     */
    fun showDateTime(datetime: String?) {
        datetime
            ?.let { formatDateTime(it) }
            ?.let {
                arrayOf<View>(binding.textDateTime, binding.textTripDuration).expandViews()
                // Set date time
                binding.textDateTime.text = it
            }
            ?: hideDateSection()
    }

    /**
     * Reverses the padding done by showScooterCode. It takes the text starting two characters
     * after the first colon, skipping the colon and one following character, then strips leading
     * zeros. The lookahead (?!$) keeps the final digit, so text ending in ": 004512" gives "4512"
     * and ": 000000" gives "0". Returns null when the view has no text.
     */
    fun getScooterCode(): String? {
        return binding.scooterShortcode.text?.let {
            val start = it.indexOf(":")
            val codeWith6Digits: String = it.substring(start + 2, it.length)
            return codeWith6Digits.replaceFirst("^0+(?!$)".toRegex(), "")
        }
    }

    fun hideAutoReloadSection() {
        arrayOf<View>(binding.textAutoReload, binding.autoReloadAmount).collapseViews()
    }

    fun hideDateSection() {
        arrayOf<View>(binding.textDateTime, binding.textTripDuration).collapseViews()
    }

    /**
     * Passes the nullable looked-up button to the base implementation, which decides how a missing
     * button is handled.
     */
    fun showViewInvoiceButton(
        invoice: Invoice,
        invoiceClickListener: HistoryAdapter.OnShowInvoiceClickListener
    ) {
        super.showViewInvoiceButton(viewInvoiceButton, invoice, invoiceClickListener)
    }

    fun hideViewInvoiceButton() {
        viewInvoiceButton?.visibility = View.GONE
    }

    /**
     * Order matters: amounts and optional rows are filled first, then the canceled-status branch
     * may reset them, and hideChargeSection is applied last so that it wins over the divider set
     * inside showFareAndTotal.
     */
    fun showReceiptWithPaymentEntity(
        paymentEntity: PaymentEntity,
        isHistoryReceipt: Boolean = false,
        hideChargeSection: Boolean = false
    ) {
        // The group total is hidden by default; only a later showGroupTotal call brings it back.
        setGroupTotalVisibility(View.GONE)

        // A null or empty currency falls back to "USD" for every row that has no currency of its
        // own.
        val tripCurrency = if (TextUtils.isEmpty(paymentEntity.currency))
            "USD"
        else
            paymentEntity.currency.toString()

        showScooterCode(paymentEntity.vehicleShortcode)

        showDuration(paymentEntity.duration, isHistoryReceipt)


        // Prefers the trip estimate, then the base amount of the total, then 0. For example, a
        // null estimate with totalAmount.baseAmount 1450 shows 14.50.
        val fare =
            paymentEntity.tripEstimateCost
                ?: paymentEntity.totalAmount?.baseAmount
                ?: 0

        showFare(fare, tripCurrency)

        // show min fare
        showMinFare(paymentEntity.minFareTimeLimit ?: 0,
            paymentEntity.minFareValue,
            tripCurrency,
            paymentEntity.duration?.toLong() ?: 0)


        // Show pass
        showPass(paymentEntity, tripCurrency)

        // When the trip is free because of a pass, the promo, fee, tax, wallet and card rows are
        // hidden by hideInfoForFreeRide instead of being filled.
        if (!paymentEntity.isTripFreeBecauseOfPass()) {
            // A discountAmount of -1 is mapped to null so the promo row collapses;
            // showPromoDiscount also collapses it for 0.
            showPromoDiscount(
                if (paymentEntity.discountAmount == -1) null else paymentEntity.discountAmount,
                tripCurrency
            )
            showPromoName(paymentEntity.coupons)
            showFees(paymentEntity.fees, tripCurrency)
            // Both the tax amount and its currency prefer the base values over the target ones,
            // and the currency finally falls back to the trip currency.
            val taxTotal: Int? = paymentEntity.taxTotal?.let { it.baseAmount ?: it.targetAmount }
            showTax(
                paymentEntity.tax,
                taxTotal,
                paymentEntity.subtotal,
                paymentEntity.taxTotal?.let { it.baseCurrency ?: it.targetCurrency } ?: tripCurrency
            )
        } else
            hideInfoForFreeRide(tripCurrency)

        // A canceled trip overwrites the fare, total, pass and tree that were already set, showing
        // zeros and the free-ride texts.
        if (paymentEntity.status == "canceled")
            showFreeRide(tripCurrency)
        else
            showFareAndTotal(paymentEntity, tripCurrency)

        // Only the divider is hidden here; the wallet and card rows keep whatever visibility
        // showFareAndTotal gave them.
        if (hideChargeSection)
            setDividerVisibility(View.GONE)
    }

    /**
     * Resets every amount-bearing row, so it must run after the normal row setup in
     * showReceiptWithPaymentEntity to take effect.
     */
    private fun showFreeRide(tripCurrency: String) {
        setFreeRideTitleVisibility(View.VISIBLE)
        setFreeRideBodyVisibility(View.VISIBLE)
        showFare(0, tripCurrency)
        showFareTotal(0, tripCurrency)
        clearTree()
        showPass(null, tripCurrency)
        hideInfoForFreeRide(tripCurrency)
    }

    /**
     * The total prefers baseAmount and baseCurrency, then the target values, then the trip
     * currency for the currency. A null amount collapses the fare rows through showFareTotal.
     */
    private fun showFareAndTotal(paymentEntity: PaymentEntity, tripCurrency: String) {
        setFreeRideTitleVisibility(View.GONE)
        setFreeRideBodyVisibility(View.GONE)
        val totalAmount =
            paymentEntity.totalAmount?.baseAmount ?: paymentEntity.totalAmount?.targetAmount
        val currency =
            paymentEntity.totalAmount?.baseCurrency ?: paymentEntity.totalAmount?.targetCurrency
                ?: tripCurrency
        showFareTotal(totalAmount, currency)

        // Without payment items the wallet and tree are cleared before returning.
        if (paymentEntity.paymentItem == null) {
            showPaymentCard(null)
            hideWalletSection()
            clearTree()
            return
        }

        var walletPayment: PaymentsItem? = null

        // Items with a zero, negative or missing amount are dropped. A positive
        // TRIP_WALLET_PAYMENT becomes walletPayment, and if there are several, the last one wins.
        // Other positive items go into the list unless they are TRIP_PAYMENT_DEBT. For example,
        // [wallet 500, card 0, card 300, debt 200] gives walletPayment = wallet 500 and a list of
        // [card 300].
        val notEmptyPayments = mutableListOf<PaymentsItem>().apply {
            paymentEntity.paymentItem!!.forEach {
                if (it.referenceType == "TRIP_WALLET_PAYMENT" && (it.totalAmount
                        ?: it.amount ?: 0) > 0
                ) {
                    walletPayment = it
                } else if (
                    (it.totalAmount ?: it.amount ?: 0) > 0 &&
                    it.referenceType != "TRIP_PAYMENT_DEBT"
                ) {
                    add(it)
                }
            }
        }

        // The wallet currency falls back to "USD", and a missing baseTotalAmount becomes -1, which
        // showWalletCharge reads as "no converted value".
        walletPayment?.let { wp ->
            setDividerVisibility(View.VISIBLE)

            (wp.totalAmount ?: wp.amount ?: 0).let { totalAmount ->
                showWalletCharge(
                    balance = totalAmount,
                    currency = wp.targetCurrency ?: "USD",
                    convertedBalance = wp.baseTotalAmount ?: -1,
                    convertedCurrency = wp.baseCurrency
                )
            }
        } ?: hideWalletSection()

        // Old leaves are removed before any new ones are added, so a second call on the same view
        // does not stack rows from a previous entity.
        clearTree()
        if (notEmptyPayments.size > 0) {
            setDividerVisibility(View.VISIBLE)

            // The card row shows only the first remaining item, while the tree gets one leaf per
            // item.
            showPaymentCard(notEmptyPayments)
            setupTree(notEmptyPayments)
        } else {
            showPaymentCard(null)
        }
    }

    /**
     * Passing null or empty values to each row helper makes it collapse its own views.
     */
    private fun hideInfoForFreeRide(tripCurrency: String) {
        showPromoDiscount(null, tripCurrency)
        showPromoName(null)
        showFees(null, tripCurrency)
        showTax(null, null, null, tripCurrency)
        hideWalletSection()
        showPaymentCard(null)
        setDividerVisibility(View.GONE)
    }

    /**
     * A null code leaves the previous text untouched. Otherwise the code is left-padded with '0'
     * to Const.SCOOTER_ID_PAD_START characters before being placed into the pattern string.
     */
    private fun showScooterCode(shortCode: String?) {
        shortCode?.let { code ->
            binding.scooterShortcode.text =
                context.getString(R.string.scooter_shortcode_pattern, code.padStart(Const.SCOOTER_ID_PAD_START, '0'))
        }
    }

    /**
     * History receipts use tvTripDuration and others use textTripDuration; exactly one of the two
     * is made visible. A null duration still shows the chosen view, with empty text.
     */
    fun showDuration(duration: Int?, isHistoryReceipt: Boolean = false) {
        val durationString = duration?.let { getRideDurationString(context.resources, it) }
        if (isHistoryReceipt) {
            binding.tvTripDuration.text = durationString
            binding.tvTripDuration.visibility = View.VISIBLE
            binding.textTripDuration.visibility = View.GONE
        } else {
            binding.textTripDuration.text = durationString
            binding.textTripDuration.visibility = View.VISIBLE
            binding.tvTripDuration.visibility = View.GONE
        }
    }

    fun showFare(fare: Int?, currency: String) {
        // A null fare is treated as 0. Minor units are divided by 100, so 1999 is formatted as
        // 19.99 with two decimals.
        val str = getSumWithCurrency(currency, (fare ?: 0) / 100f, 2)
        binding.fareAmount.text = context.resources.getString(R.string.total_usd, str)
    }

    private fun showPass(paymentEntity: PaymentEntity?, currency: String) {
        // Both passOfferType and freeRideTimeLimit must be non-null; otherwise, including when
        // paymentEntity is null as in showFreeRide, all three pass views collapse.
        if (paymentEntity?.passOfferType != null && paymentEntity.freeRideTimeLimit != null) {
            // Style
            binding.txtPass.visibleWithTopMargin(R.dimen.receipt_items_top_margin_small)

            // Pass type
            binding.txtPass.text = paymentEntity.passOfferType.capitalize()
            // Pass description
            binding.txtPassFreeMins.text = context.getString(
                R.string.active_pass_limit_per_ride,
                paymentEntity.freeRideTimeLimit
            )
            // Pass deduction
            binding.txtPassDeduction.apply {
                visibility = View.VISIBLE
                // A missing passDeduction is shown as a zero deduction, formatted with the minus
                // pattern.
                val str = getSumWithCurrency(currency, (paymentEntity.passDeduction ?: 0) / 100f, 2)
                text = context.resources.getString(R.string.minus_total_usd, str)
            }
        } else
            arrayOf<View>(binding.txtPass, binding.txtPassFreeMins, binding.txtPassDeduction).collapseViews()
    }

    fun showPromoDiscount(discount: Int?, currency: String) {
        // Both null and 0 collapse the row, so a zero discount is never printed.
        if (discount != null && discount != 0) {
            binding.promoAmount.apply {
                visibility = View.VISIBLE
                context.resources.getString(
                    R.string.minus_total_usd,
                    getSumWithCurrency(currency, discount / 100f, 2)
                )
                    .let { text = it }
            }
        } else {
            arrayOf<View>(binding.promoAmount).collapseViews()
        }
    }

    private fun showPromoName(coupons: List<Coupon>?) {
        if (coupons != null && coupons.isNotEmpty()) {
            binding.textPromo.visibleWithTopMargin(R.dimen.receipt_items_top_margin_small)

            val couponNames = StringBuilder()
            couponNames.append("${context.resources.getString(R.string.promo)} (")
            // Computed first so the loop knows which active coupon closes the parenthesis;
            // inactive coupons are skipped entirely.
            val lastActiveIndex = coupons.indexOfLast { it.isActive == true }
            coupons.withIndex().forEach {
                if (it.value.isActive == true) {
                    val type = when (it.value.type) {
                        CouponsType.DISCOUNT.type -> context.getString(R.string.promo_discount)
                        CouponsType.UNLOCK.type -> context.getString(R.string.promo_unlock)
                        CouponsType.BONUS.type -> context.getString(R.string.promo_bonus)
                        else -> ""
                    }
                    // Every active coupon except the last active one is followed by ", ".
                    // The last active one closes the parenthesis. Unknown coupon types add an empty
                    // name.
                    if (it.index != lastActiveIndex)
                        couponNames.append("$type, ")
                    else
                        couponNames.append("$type)")
                }
            }

            binding.textPromo.text = couponNames.toString()
        } else {
            arrayOf<View>(binding.textPromo).collapseViews()
        }
    }

    fun showFees(fees: List<Fee>?, currency: String) {
        // An empty or null list hides the whole container instead of leaving stale fee rows
        // visible.
        if (fees.isNullOrEmpty()) {
            binding.feeContainer.visibility = View.GONE
        } else {
            binding.feeContainer.visibility = View.VISIBLE

            // Rows from a previous call are removed so that the container holds exactly one row
            // per fee in the current list.
            if (binding.feeContainer.childCount != 0)
                binding.feeContainer.removeAllViews()

            fees.forEach { fee ->
                val feeView = ItemFeeBinding.inflate(LayoutInflater.from(context), null, false).apply {
                    textFee.text = fee.name
                    // A fee without totalAmount is shown as 0 rather than being skipped.
                    val str = getSumWithCurrency(currency, (fee.totalAmount ?: 0) / 100f, 2)
                    feeAmount.text = context.resources.getString(R.string.total_usd, str)
                }

                binding.feeContainer.addView(feeView.root)
                // The row is inflated without a parent and receives layout params only when it is
                // added, so the top margin is applied after addView.
                feeView.root.applyTopMargin(R.dimen.receipt_items_top_margin_small)
            }
        }
    }

    /**
     * Called only from showTax, so the subtotal appears only when a tax is present.
     */
    fun showSubtotal(subtotal: Int?, currency: String) {
        if (subtotal != null) {
            binding.textSubtotal.visibleWithTopMargin(R.dimen.receipt_items_top_margin_small)
            binding.subtotalAmount.text = context.resources.getString(
                R.string.total_usd,
                getSumWithCurrency(currency, subtotal / 100f, 2)
            )
        } else {
            arrayOf<View>(binding.textSubtotal, binding.subtotalAmount).collapseViews()
        }
    }

    fun showTax(tax: Tax?, taxTotal: Int?, subtotal: Int?, currency: String) {
        if (tax != null) {
            // Only the INCLUSIVE type uses the inclusive rows; any other type value, including an
            // unknown one, uses the exclusive rows. In both branches the rows of the other kind
            // are collapsed, so at most one set is shown.
            if (tax.type == TaxType.INCLUSIVE.type) {
                // Show
                binding.textInclusiveTaxes.apply {
                    visibleWithTopMargin(R.dimen.receipt_items_top_margin_small)
                    text = formatTaxes(tax)
                }
                // A null taxTotal is formatted as 0.
                binding.inclusiveTaxesAmount.text = context.resources.getString(
                    R.string.total_usd,
                    getSumWithCurrency(currency, (taxTotal ?: 0) / 100f, 2)
                )
                // The inclusive label gets the mini top margin, while the exclusive label below
                // only has its visibility set.
                binding.textInclusiveTaxesLabel.visibleWithTopMargin(R.dimen.receipt_items_top_margin_mini)

                // Hide
                arrayOf<View>(
                    binding.exclusiveTaxesAmount,
                    binding.textExclusiveTaxes,
                    binding.textExclusiveTaxesLabel
                ).collapseViews()
            } else {
                // Show
                binding.textExclusiveTaxes.apply {
                    visibleWithTopMargin(R.dimen.receipt_items_top_margin_small)
                    text = formatTaxes(tax)
                }
                binding.exclusiveTaxesAmount.text = context.resources.getString(
                    R.string.total_usd,
                    getSumWithCurrency(currency, (taxTotal ?: 0) / 100f, 2)
                )
                binding.textExclusiveTaxesLabel.visibility = View.VISIBLE

                // hide
                arrayOf<View>(
                    binding.inclusiveTaxesAmount, binding.textInclusiveTaxes,
                    binding.textInclusiveTaxesLabel
                ).collapseViews()
            }
            showSubtotal(subtotal, currency)
        } else {
            // Without a tax, every tax row and the subtotal are collapsed together.
            arrayOf<View>(
                binding.textExclusiveTaxes, binding.exclusiveTaxesAmount, binding.textExclusiveTaxesLabel,
                binding.textSubtotal, binding.subtotalAmount,
                binding.textInclusiveTaxes, binding.textInclusiveTaxesLabel, binding.inclusiveTaxesAmount
            ).collapseViews()
        }
    }

    /**
     * With a non-null amount, only the total text is set. With null, textFare and fareAmount are
     * collapsed, and totalAmount keeps its previous text.
     */
    private fun showFareTotal(fareTotal: Int?, currency: String) {
        if (fareTotal != null) {
            binding.totalAmount.text = context.resources.getString(
                R.string.total_usd,
                getSumWithCurrency(currency, fareTotal / 100f, 2)
            )
        } else {
            arrayOf<View>(binding.textFare, binding.fareAmount).collapseViews()
        }
    }

    /**
     * Amounts are in minor units. When convertedBalance is not -1, convertedCurrency must be
     * non-null, or the !! throws.
     */
    private fun showWalletCharge(
        balance: Int,
        currency: String,
        convertedBalance: Int = -1,
        convertedCurrency: String? = null
    ) {
        val str = getSumWithCurrency(currency, balance / 100f, 2)

        // -1 means there is no converted amount
        if (convertedBalance == -1) {
            binding.walletChargeAmount.text = str
        } else {
            val convertedStr =
                getSumWithCurrency(convertedCurrency!!, convertedBalance / 100f, 2)

            // Both formatted sums go into one combined pattern string, for example 5.00 in one
            // currency together with its converted equivalent.
            binding.walletChargeAmount.text = context.resources.getString(
                R.string.wallet_balance_with_converted_value, str, convertedStr
            )
        }
    }

    private fun showPaymentCard(payments: List<PaymentsItem>?) {
        if (payments != null) {
            // Precondition: the list must be non-empty, because first() throws on an empty list;
            // callers pass null instead.
            val payment = payments.first()

            binding.imageCard.apply {
                visibleWithTopMargin(R.dimen.receipt_items_top_margin_big)
                // Load image
                payment.paymentMethod?.icon()?.let { setImageResource(it) }
            }
            binding.cardLast4.text = payment.paymentMethod?.name(binding.imageCard.context)

        } else {
            arrayOf<View>(binding.imageCard, binding.cardLast4).collapseViews()
        }
    }

    private fun setFreeRideTitleVisibility(visibility: Int) {
        binding.tvFreeRideTitle.visibility = visibility
    }

    private fun setFreeRideBodyVisibility(visibility: Int) {
        binding.tvFreeRideBody.visibility = visibility
    }

    private fun setDividerVisibility(visibility: Int) {
        binding.viewDivider.visibility = visibility
    }

    private fun hideWalletSection() {
        arrayOf<View>(binding.textWalletCharge, binding.walletChargeAmount).collapseViews()
    }

    private fun clearTree() {
        binding.lytThree.removeAllViews()
    }

    /**
     * Items with a null referenceType are filtered out, and items whose paymentTypeString is null
     * or empty are skipped, so the tree can end up with fewer leaves than payments.
     */
    private fun setupTree(payments: List<PaymentsItem>?) {
        if (payments != null) {
            if (payments.isNullOrEmpty()) {
                binding.lytThree.visibility = View.INVISIBLE

            } else {
                styleTree()
                payments
                    .filter { it.referenceType != null }
                    .forEach {
                        val description = it.paymentTypeString(context)
                            .takeIf { !it.isNullOrEmpty() }
                            ?: return@forEach
                        val leaf = LeafView(context).apply {
                            // Read text from payment
                            title = description

                            /**
                             * Hide sub title if payment type is not CARD_HOLD_REFUND
                             */
                            subTitleVisibility =
                                if (it.referenceType == "CARD_HOLD_REFUND")
                                    // Only CARD_HOLD_REFUND leaves show the subtitle.
                                    View.VISIBLE
                                else
                                    View.GONE

                            // The amount is built from totalAmount, then amount, then 0, formatted
                            // in targetCurrency. A baseTotalAmount other than null, -1 or 0 adds a
                            // converted value through the combined pattern.
                            amount = (
                                it.let { payment ->
                                    val currency =
                                        payment.targetCurrency

                                    // Minor units again: 250 becomes 2.50.
                                    val baseAmount =
                                        payment.totalAmount ?: payment.amount ?: 0

                                    val balance = getSumWithCurrency(currency, baseAmount / 100f, 2)

                                    val isCardRefund =
                                        payment.referenceType == "CARD_HOLD_REFUND"

                                    payment.baseTotalAmount
                                        ?.takeIf { it != -1 && it != 0 }
                                        ?.let { convert ->
                                            val convertedCurrency = payment.baseCurrency
                                            val convertedBalance =
                                                getSumWithCurrency(convertedCurrency, convert / 100f, 2)

                                            // Refunds are shown with a leading minus sign
                                            val refundBalance =
                                                if (isCardRefund)
                                                    "-$convertedBalance"
                                                else
                                                    convertedBalance

                                            val amount = context.resources.getString(
                                                R.string.wallet_balance_with_converted_value,
                                                balance, refundBalance
                                            )

                                            // For refunds with a converted value, both the
                                            // converted part and the whole string carry a leading
                                            // "-".
                                            if (isCardRefund)
                                                "-$amount"
                                            else
                                                amount
                                        }
                                        ?: let {
                                            // Without a converted value, a refund gets "- " with a
                                            // space; for example 500 is shown as "- " followed by
                                            // the formatted 5.00.
                                            if (isCardRefund)
                                                "- $balance"
                                            else
                                                balance
                                        }
                                }
                            )
                        }

                        // Leaves are added in list order after the filter and the skip above.
                        binding.lytThree.addView(leaf)
                    }
            }
        }
    }

    /**
     * Reads offsets, radius, line width and color from resources each time a non-empty tree is
     * built, before any leaf is added.
     */
    private fun styleTree() {
        val viewContext = context
        binding.lytThree.apply {
            leafLeftRootOffset =
                viewContext.resources.getDimensionPixelSize(R.dimen.tree_layout_leaf_left_root_offset)

            treeLeftOffset =
                viewContext.resources.getDimensionPixelSize(R.dimen.tree_layout_tree_offset).toFloat()

            leafLeftOffset =
                viewContext.resources.getDimensionPixelSize(R.dimen.tree_layout_leaf_left_offset).toFloat()

            lastLeafTreeRadius = viewContext.resources.getDimension(R.dimen.tree_layout_last_leaf_tree_radius)

            paintColor = ResourcesCompat.getColor(viewContext.resources, R.color.pale_purple, null)

            leafTopMargin = viewContext.resources.getDimensionPixelSize(R.dimen.leaf_top_margin)

            treeLineWidth = viewContext.resources.getDimensionPixelSize(R.dimen.tree_width)
        }
    }

    /**
     * tripDuration is in seconds, and the conversion to minutes truncates. With timeLimit 5, 299 s
     * gives 4 minutes and the minimum fare is shown, while 300 s gives 5 minutes and the method
     * returns. A null or 0 limit always returns early.
     */
    private fun showMinFare(
        timeLimit: Int?,
        minFare: Int?,
        currency: String,
        tripDuration: Long
    ) {
        // we don't show minFare for trips over time limit
        if (TimeUnit.SECONDS.toMinutes(tripDuration) >= (timeLimit ?: 0).toLong())
            // The early return leaves tvMinFare with whatever visibility it already had.
            return

        if (minFare != null) {
            // This uses toPrice and the two-argument formatter rather than dividing by 100 inline
            // like the other rows.
            val minFareStr = getSumWithCurrency(currency, minFare.toPrice())
            binding.tvMinFare.apply {
                text = context?.getString(R.string.min_trip_fare_receipt_pattern, minFareStr, timeLimit)
                visibility = View.VISIBLE
            }
        } else {
            binding.tvMinFare.visibility = View.GONE
        }
    }

    /**
     * Applies one visibility to the wallet, card and tree views at once; the divider is not
     * touched.
     */
    fun setChargeSectionVisibility(visibility: Int) {
        with(binding) {
            textWalletCharge.visibility = visibility
            walletChargeAmount.visibility = visibility
            imageCard.visibility = visibility
            cardLast4.visibility = visibility
            lytThree.visibility = visibility
        }
    }

    /**
     * Also shows the divider, which undoes a divider hidden by hideChargeSection if this is called
     * afterwards.
     */
    fun showGroupTotal(value: String) {
        setGroupTotalVisibility(View.VISIBLE)
        setDividerVisibility(View.VISIBLE)
        binding.groupTotalAmount.text = value
    }

    /**
     * Controls the label, the group divider and the amount together.
     */
    private fun setGroupTotalVisibility(visibility: Int) {
        binding.groupTotal.visibility = visibility
        binding.viewDividerGroupTotal.visibility = visibility
        binding.groupTotalAmount.visibility = visibility
    }

    /**
     * Affects only the group divider, leaving the group total label and amount as they are.
     */
    fun setGroupDividerVisibility(visibility: Int) {
        binding.viewDividerGroupTotal.visibility = visibility
    }

    fun setBottomLineVisibility(visibility: Int) {
        binding.bottomLine.visibility = visibility
    }
}
