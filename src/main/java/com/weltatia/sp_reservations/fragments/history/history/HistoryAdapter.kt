/*
 * Shows a scrollable history list, one row per row of the trip cursor, using a ride layout or a
 * pass-purchase layout picked from the row's "type" column. Each row has a header with title, date
 * and total, and a click expands it to a receipt; one row at a time is tracked as selected through
 * selectedViewPosition and selectedViewHolder. Receipt data comes from the adapter's payment
 * cursor, found by the row's payment_id. When the row has no payment id (-1), it is requested
 * through LoadPaymentCallback, and the loaded entities come back as a partial-bind payload. The
 * base holder runs the expand, collapse, loading and error states, and subclasses supply the
 * receipt view, title and item type. The trip cursor is shared and repositioned by many methods,
 * so each read relies on the cursor having just been moved to the right row.
 */
package com.weltatia.sp_reservations.fragments.history.history

import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ItemHistoryGroupRideBinding
import com.weltatia.sp_reservations.databinding.ItemHistoryPassPurchaseBinding
import com.weltatia.sp_reservations.db.converters.CouponsListConverter
import com.weltatia.sp_reservations.db.converters.FeesConverter
import com.weltatia.sp_reservations.db.converters.PaymentItemConverter
import com.weltatia.sp_reservations.extensions.getInvoice
import com.weltatia.sp_reservations.extensions.isGroupTripType
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.sp_reservations.views.PassPurchaseReceiptView
import com.weltatia.sp_reservations.views.RideReceiptView
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.response.Amount
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.Fee
import com.weltatia.superreservations.response.Invoice
import com.weltatia.superreservations.response.PaymentsItem
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Tax
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Both cursors are read and moved in place and no rows are copied out, so the trip cursor's
 * position is whatever the last type lookup, bind, showPayment or historyItemType read left it at.
 */
class HistoryAdapter(
    val context: Context,
    var tripCursor: Cursor,
    var paymentCursor: Cursor,
    val loadPaymentCallback: LoadPaymentCallback,
    private val invoiceClickListener: OnShowInvoiceClickListener
) : RecyclerView.Adapter<HistoryAdapter.HistoryItemViewHolder>() {

    /**
     * -1 means no row is expanded. The value is compared with a holder's adapterPosition in the
     * header click handler and in bind.
     */
    var selectedViewPosition = -1

    /**
     * A null position is treated as 0, so it selects the first row when rows exist. With 3 rows,
     * position 5 becomes -1, and with an empty cursor even 0 becomes -1.
     */
    fun setSelectedViewPosition(position: Int?) {
        this.selectedViewPosition = getValidatedPositionForPayload(position ?: 0)
    }

    /**
     * A position outside the rows selects none (-1).
     */
    private fun getValidatedPositionForPayload(position: Int): Int =
        if (position in 0 until itemCount) position else -1

    private val inflater = LayoutInflater.from(context)
    /**
     * Resolved once and used as the header background of an expanded row.
     */
    val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)
    /**
     * One formatter is shared by all holders. showDate changes its pattern and zone and sets them
     * back, so between calls it is always in this ISO, GMT parsing state.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }

    /**
     * Holder of the expanded row, kept so that clicking another header can collapse it first.
     */
    var selectedViewHolder: HistoryItemViewHolder? = null
    /**
     * Read only in bind. When true, the selected row is drawn expanded with the error text instead
     * of loading or showing a receipt.
     */
    var errorTriggered: Boolean = false
    /**
     * Moves the shared trip cursor to the row, upper-cases its "type" and maps it with valueOf.
     * For example "pass" becomes PASS and gives VIEW_TYPE_PASS, while "trip" and "group_trip" give
     * VIEW_TYPE_RIDE. Any exception, such as an unknown name or a null type, falls back to the
     * ride layout.
     */
    override fun getItemViewType(position: Int): Int {
        tripCursor.moveToPosition(position)
        return try {
            tripCursor.run {
                val type = getString(getColumnIndex("type"))
                when (HistoryItemType.valueOf(type.uppercase())) {
                    HistoryItemType.TRIP, HistoryItemType.GROUP_TRIP -> VIEW_TYPE_RIDE
                    HistoryItemType.PASS -> VIEW_TYPE_PASS
                }
            }
        } catch (ex: Exception) {
            VIEW_TYPE_RIDE
        }
    }

    /**
     * Each of the two view types gets its own holder subclass, and both share the adapter's
     * invoice listener. The else branch is unreachable through getItemViewType, which returns only
     * these two values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        return when (viewType) {
            VIEW_TYPE_RIDE -> {
                RideItemViewHolder(
                    ItemHistoryGroupRideBinding.inflate(inflater, parent, false),
                    invoiceClickListener = invoiceClickListener
                )
            }
            VIEW_TYPE_PASS -> {
                PassPurchaseViewHolder(
                    ItemHistoryPassPurchaseBinding.inflate(inflater, parent, false),
                    invoiceClickListener = invoiceClickListener
                )
            }
            else -> throw IllegalArgumentException("Unsupported viewType")
        }
    }

    /**
     * The list length follows the trip cursor alone. The payment cursor only supplies receipt
     * details.
     */
    override fun getItemCount(): Int {
        return tripCursor.count
    }

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) {
        // The cursor has to be on this row first, because bind and fillItemsHeader read columns
        // from the cursor's current row.
        tripCursor.moveToPosition(position)
        holder.bind(tripCursor)
    }

    /**
     * Payload bind. Destructuring the list reads elements 0 and 1, so a list with fewer than two
     * elements throws here, is logged, and ends in a full bind. The cast to List<PaymentEntity> is
     * unchecked, so only whether data is null is tested.
     */
    override fun onBindViewHolder(
        holder: HistoryItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        try {
            // The payload is a list of the loaded payments followed by the trip cursor
            val payload = payloads.firstOrNull() as? List<*>
            if (payload != null) {
                val (data, cursor) = payload
                if (cursor is Cursor) {
                    @Suppress("UNCHECKED_CAST")
                    val payments = data as List<PaymentEntity>?
                    if (payments != null) {
                        // Only the receipt area is refreshed; the header keeps what the last full
                        // bind wrote. Exceptions thrown inside, such as an empty list for a single
                        // ride, are caught below and lead to a full bind.
                        holder.bindWithPayment(cursor, payments)
                        return
                    }
                }
            }
        } catch (ex: Exception) {
            logDebug(this, ex.message)
        }
        // With no usable payload, RecyclerView's default forwards to the two-argument
        // onBindViewHolder, which is a full bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Inner class, so every holder reads the adapter's cursors, selection fields, shared date
     * formatter and callback. Both row layouts must contain all the view ids looked up below,
     * because each one is assigned to a non-null property.
     */
    abstract inner class HistoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val headerView: ConstraintLayout = view.findViewById(R.id.lyt_header)
        private val itemType: TextView = view.findViewById(R.id.tv_item_type)
        private val dateView: TextView = view.findViewById(R.id.tv_date)
        private val costView: TextView = view.findViewById(R.id.tv_cost)
        private val arrow: ImageView = view.findViewById(R.id.iv_arrow)
        private val lytError: FrameLayout = view.findViewById(R.id.lyt_error)
        /**
         * The error text and the spinner both live inside lytError, so they are looked up there
         * and not on the whole row.
         */
        private val errorText: TextView = lytError.findViewById(R.id.error_text)
        private val circleProgress: ProgressBar = lytError.findViewById(R.id.circle_progress)
        private val additionalLine: View = view.findViewById(R.id.additionalLine)
        private val divider: View = view.findViewById(R.id.view_divider)

        /**
         * Filled from payment_id on each bind. -1 means no stored payment, so expanding the row
         * requests one through loadPayment instead of searching the payment cursor.
         */
        private var paymentDbId: Int = -1
        private var historyId: Long = -1L
        /**
         * Set by fillItemsHeader. A read before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var receiptId: String

        init {
            // Toggles the row. Clicking the expanded row collapses it and clears the selection.
            // Otherwise the previous holder is collapsed, this one is expanded with the spinner
            // showing, and the receipt is either requested or read from the payment cursor.
            headerView.setOnClickListener {
                if (adapterPosition == selectedViewPosition) {
                    clearSelectedItem()
                    selectedViewPosition = -1
                    selectedViewHolder = null
                } else {
                    selectedViewHolder?.clearSelectedItem()
                    selectedViewPosition = adapterPosition
                    selectedViewHolder = this
                    expand()
                    circleProgress.visibility = View.VISIBLE
                    additionalLine.visibility = View.GONE
                    // expand() has just made the receipt visible. It is hidden again here so that
                    // old receipt content does not show while loading, and showPayment makes it
                    // visible once data is there.
                    setReceiptVisibility(View.INVISIBLE)
                    if (paymentDbId == -1) {
                        loadPayment()
                    } else {
                        movePaymentCursorToPosition(paymentCursor, paymentDbId)
                        // showPayment moves the adapter's trip cursor back to this holder's row
                        // before subclasses read trip columns from it.
                        showPayment(paymentCursor, tripCursor)
                    }
                }
            }
        }

        /**
         * Linear scan of the payment cursor for the row whose payment_history_id equals the id,
         * leaving the cursor there. With no match the cursor ends after its last row. With an
         * empty cursor it stays where it was.
         */
        private fun movePaymentCursorToPosition(paymentCursor: Cursor, paymentDbId: Int) {
            if (paymentCursor.moveToFirst()) {
                do {
                    if (paymentCursor.getInt(paymentCursor.getColumnIndex("payment_history_id")) ==
                        paymentDbId
                    ) {
                        break
                    }
                } while (paymentCursor.moveToNext())
            }
        }

        /**
         * String resource id shown as the header title.
         */
        abstract val itemTitle: Int // header title
        /**
         * Sent with loadPaymentForTrip so the host knows which kind of history item to load.
         */
        abstract val historyItemType: HistoryItemType
        abstract fun setReceiptVisibility(visibility: Int)
        abstract fun showViewInvoiceButton(invoice: Invoice)
        abstract fun hideViewInvoiceButton()

        /**
         * Fills the header and caches the row's payment id, history id and receipt id for later
         * clicks. Some columns are read through the parameter and some through the adapter's trip
         * cursor. The call from onBindViewHolder passes the adapter's cursor, so both read the
         * same row there.
         */
        private fun fillItemsHeader(tripCursor: Cursor) {
            itemType.setText(itemTitle)

            val date = tripCursor.getString(this@HistoryAdapter.tripCursor.getColumnIndex("created"))
            date?.let { showDate(it) }
            paymentDbId = tripCursor.getInt(tripCursor.getColumnIndex("payment_id"))
            historyId = tripCursor.getLong(tripCursor.getColumnIndex("id"))
            receiptId = tripCursor.getString(tripCursor.getColumnIndex("history_id"))

            // Currency comes from the trip row. If that is null and the row has a payment id, for
            // example 7, the payment cursor is moved to payment_history_id 7 and its currency is
            // used, which also moves the payment cursor as a side effect.
            val currency = this@HistoryAdapter.tripCursor.getString(
               this@HistoryAdapter.tripCursor.getColumnIndex("currency")
            ) ?: paymentDbId.takeIf { it != -1 }?.let {
                movePaymentCursorToPosition(paymentCursor, it)
                paymentCursor.getString(paymentCursor.getColumnIndex("currency"))
            }
            val cost = tripCursor.getInt(this@HistoryAdapter.tripCursor.getColumnIndex("total_amount"))
            // The currency is upper-cased with the default locale, and the integer total_amount
            // goes through toPrice before formatting with 2 as the last argument.
            costView.text = context.resources.getString(
                R.string.total_usd,
                getSumWithCurrency(currency!!.uppercase(Locale.getDefault()), cost.toPrice(), 2)
            )
            // Rows alternate backgrounds: positions 0, 2 and 4 get white_100, and positions 1, 3
            // and 5 get pale_gray.
            val backgroundColor = if (adapterPosition % 2 == 0) R.color.white_100 else R.color.pale_gray
            headerView.setBackgroundResource(backgroundColor)
        }

        /**
         * Recycled holders keep their old state, so each bind sets the collapsed, error or
         * expanded look again from the adapter's selection fields. A non-selected row always
         * collapses.
         */
        open fun bind(tripCursor: Cursor) {
            paymentDbId = tripCursor.getInt(tripCursor.getColumnIndex("payment_id"))
            fillItemsHeader(tripCursor)
            when {
                adapterPosition != selectedViewPosition -> collapse()
                this@HistoryAdapter.errorTriggered -> showErrorAndExpand()
                else -> {
                    expand()
                    // A selected row with no stored payment sends another loadPaymentForTrip
                    // request on every full bind.
                    if (paymentDbId == -1) {
                        loadPayment()
                    } else {
                        movePaymentCursorToPosition(paymentCursor, paymentDbId)
                        showPayment(paymentCursor, this@HistoryAdapter.tripCursor)
                    }
                }
            }
        }

        /**
         * After a full bind, this looks up the payment in the payment cursor by the cached
         * paymentDbId and shows it, whether or not the row is selected.
         */
        fun bindWithPayment(tripDetail: Cursor) {
            bind(tripDetail)
            movePaymentCursorToPosition(paymentCursor, paymentDbId)
            showPayment(paymentCursor, tripDetail)
        }

        /**
         * Payload path: the receipt is built from already loaded entities, and the payment cursor
         * is not touched.
         */
        fun bindWithPayment(
            tripCursor: Cursor,
            payments: List<PaymentEntity>
        ) {
            showPayment(payments, tripCursor)
        }

        /**
         * Shared first step for subclasses. It puts the trip cursor on this holder's row, then
         * switches from loading or error to a visible receipt. A failure to move the cursor is
         * only logged. This list version leaves the holder-level invoice button as it was.
         */
        open fun showPayment(payments: List<PaymentEntity>, tripCursor: Cursor) {
            try {
                tripCursor.moveToPosition(adapterPosition)
            } catch (ex: Exception) {
                logError(this, ex.message)
            }
            circleProgress.visibility = View.GONE
            setReceiptVisibility(View.VISIBLE)
            errorText.visibility = View.GONE
        }

        /**
         * Same as the list version, but it also decides the invoice button from the payment
         * cursor's current row. That row must already be this row's payment.
         */
        open fun showPayment(payment: Cursor, tripCursor: Cursor) {
            try {
                tripCursor.moveToPosition(adapterPosition)
            } catch (ex: Exception) {
                logError(this, ex.message)
            }
            circleProgress.visibility = View.GONE
            setReceiptVisibility(View.VISIBLE)
            errorText.visibility = View.GONE
            checkViewInvoiceButtonVisibility(payment)
        }

        /**
         * The button shows only for an invoice that is pending or successful. A null invoice, any
         * other state, or an exception while reading all end in hideViewInvoiceButton.
         */
        private fun checkViewInvoiceButtonVisibility(payment: Cursor) {
            try {
                payment.getInvoice()?.let { invoice ->
                    if (invoice.isPending() || invoice.isSuccess()) {
                        showViewInvoiceButton(invoice)
                        return
                    }
                }
            } catch (ex: Exception) {
                logError(this, ex.message)
            }

            hideViewInvoiceButton()
        }

        /**
         * Error state with tap-to-retry: a tap on the text calls loadPayment again. INVISIBLE
         * keeps the receipt's space in the layout, unlike GONE.
         */
        fun showError() {
            errorText.visibility = View.VISIBLE
            errorText.setOnClickListener { loadPayment() }
            circleProgress.visibility = View.GONE
            setReceiptVisibility(View.INVISIBLE)
        }

        /**
         * showDetails is false so the receipt stays invisible behind the error text while the
         * header still looks expanded.
         */
        private fun showErrorAndExpand() {
            showError()
            expand(showDetails = false)
        }

        /**
         * The shared formatter first parses in GMT with the ISO pattern. On a ParseException it
         * retries with the space-separated pattern, which stops before the fraction, still in GMT, because applyPattern leaves the time
         * zone alone. It then prints in the device zone, so "2021-03-05T14:07:00" shows as "Mar 5,
         * 09:07 AM" on a device at UTC-5.
         */
        private fun showDate(stringDate: String) {
            var date: Date?
            try {
                date = dateFormat.parse(stringDate)
            } catch (e: ParseException) {
                // If this second parse also fails, the ParseException leaves showDate and reaches
                // the bind that called it.
                dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss")
                date = dateFormat.parse(stringDate)
            }
            dateFormat.apply {
                applyPattern("MMM d, hh:mm aa")
                timeZone = TimeZone.getDefault()
            }
            date?.let { dateView.text = dateFormat.format(date) }

            // The shared formatter is reset to the parsing pattern for the next item
            dateFormat.apply {
                // Restoring both pattern and zone matters because the next showDate call parses
                // first with whatever state the formatter is in.
                applyPattern("yyyy-MM-dd'T'HH:mm:ss")
                timeZone = TimeZone.getTimeZone("GMT")
            }
        }

        /**
         * Puts the row into the loading state and asks the host for the payment. receiptId is
         * passed as reservationId, and the position is bindingAdapterPosition at the time of the
         * request.
         */
        private fun loadPayment() {
            errorText.visibility = View.GONE
            setReceiptVisibility(View.INVISIBLE)
            circleProgress.visibility = View.VISIBLE
            additionalLine.visibility = View.GONE
            loadPaymentCallback.loadPaymentForTrip(
                historyId,
                historyItemType,
                receiptId,
                bindingAdapterPosition
            )
        }

        /**
         * Resets every part of the expanded look: receipt and extra line gone, divider back, arrow
         * pointing down, striped background and regular header weight.
         */
        private fun clearSelectedItem() {
            setReceiptVisibility(View.GONE)
            additionalLine.visibility = View.GONE
            errorText.visibility = View.GONE
            divider.visibility = View.VISIBLE
            circleProgress.visibility = View.GONE
            arrow.setImageResource(R.drawable.ic_expand_more)
            val backgroundColor =
                if (bindingAdapterPosition % 2 == 0) R.color.white_100 else R.color.pale_gray
            headerView.setBackgroundResource(backgroundColor)
            errorText.visibility = View.GONE
            setUnselectedHeaderStyle()
        }

        /**
         * Typeface.create with a numeric weight exists from API 28 (P), so on 28 and later the
         * regular font is used at weight 500. Earlier versions get the font resource as it is.
         */
        private fun setUnselectedHeaderStyle() {
            val typeFace =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface
                        .create(
                            ResourcesCompat
                                .getFont(context, R.font.roboto_regular),
                            500,
                            false
                        )
                } else {
                    ResourcesCompat.getFont(context, R.font.roboto_regular)
                }
            // Only the title and cost change weight when a row is selected or unselected; the date
            // keeps its style.
            headerView.findViewById<TextView>(R.id.tv_item_type).typeface = typeFace
            headerView.findViewById<TextView>(R.id.tv_cost).typeface = typeFace
        }

        /**
         * showDetails is false only for the error state, where the receipt must stay hidden.
         */
        private fun expand(showDetails: Boolean = true) {
            if (showDetails) {
                setReceiptVisibility(View.VISIBLE)
            }
            additionalLine.visibility = View.VISIBLE
            divider.visibility = View.INVISIBLE
            arrow.setImageResource(R.drawable.ic_expand_less)
            // Expanded headers use the primary color, which replaces the striped background that
            // clearSelectedItem and fillItemsHeader set.
            headerView.setBackgroundColor(primaryColor)
            setSelectedHeaderStyle()
        }

        /**
         * Same as setUnselectedHeaderStyle but with the bold font, at weight 900 on API 28 and
         * later.
         */
        private fun setSelectedHeaderStyle() {
            val typeFace =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface
                        .create(
                            ResourcesCompat
                                .getFont(context, R.font.roboto_bold),
                            900,
                            false
                        )
                } else {
                    ResourcesCompat.getFont(context, R.font.roboto_bold)
                }
            headerView.findViewById<TextView>(R.id.tv_item_type).typeface = typeFace
            headerView.findViewById<TextView>(R.id.tv_cost).typeface = typeFace
        }

        private fun collapse() {
            clearSelectedItem()
        }
    }

    /**
     * Implemented by the host that loads a payment for a history item. The position lets the
     * result be matched to the row that asked for it.
     */
    interface LoadPaymentCallback {
        fun loadPaymentForTrip(
            historyId: Long,
            historyType: HistoryItemType,
            reservationId: String,
            position: Int
        )
    }

    /**
     * Pass-purchase rows have one receipt view, which also carries the invoice button.
     */
    inner class PassPurchaseViewHolder(
        viewBinding: ItemHistoryPassPurchaseBinding,
        private val invoiceClickListener: OnShowInvoiceClickListener
    ) : HistoryItemViewHolder(viewBinding.root) {

        private val receipt: PassPurchaseReceiptView = viewBinding.viewReceipt

        override val itemTitle: Int = R.string.histroy_pass_purchase
        override val historyItemType: HistoryItemType = HistoryItemType.PASS
        override fun setReceiptVisibility(visibility: Int) {
            receipt.visibility = visibility
        }

        override fun showViewInvoiceButton(invoice: Invoice) {
            receipt.showViewInvoiceButton(invoice, invoiceClickListener)
        }

        override fun hideViewInvoiceButton() {
            receipt.hideViewInvoiceButton()
        }

        /**
         * Only the first entity is used. An empty list leaves the receipt view as the base call
         * set it.
         */
        override fun showPayment(
            payments: List<PaymentEntity>,
            tripCursor: Cursor
        ) {
            super.showPayment(payments, tripCursor)
            payments.firstOrNull()?.let(::showPurchaseReceipt)
        }

        /**
         * Expects the payment cursor to be on this row's payment already, as the click handler and
         * bind arrange before calling.
         */
        override fun showPayment(payment: Cursor, tripCursor: Cursor) {
            super.showPayment(payment, tripCursor)
            showPurchaseReceipt(getPaymentEntity(payment))
        }

        /**
         * Builds an entity from the current payment row. paymentMethod, totalAmount and taxTotal
         * are JSON columns parsed with Gson, and Gson gives null for a null string. A malformed
         * tax value is logged and becomes null, while malformed JSON in the other columns throws.
         */
        private fun getPaymentEntity(payment: Cursor): PaymentEntity {
            val passOfferType = payment.getString(payment.getColumnIndex("passOfferType"))
            val currency =
                payment.getString(payment.getColumnIndex("currency")).uppercase(Locale.ROOT)
            val tripEstimateCost = payment.getInt(payment.getColumnIndex("tripEstimateCost"))
            val passExpirationDate =
                payment.getString(payment.getColumnIndex("pass_expiration_date"))
            val gson = Gson()
            val paymentMethod = gson.fromJson(
                payment.getString(
                    payment.getColumnIndex("paymentMethod")
                ),
                PaymentMethod::class.java
            )
            val totalAmount = gson.fromJson(
                payment.getString(payment.getColumnIndex("totalAmount")),
                Amount::class.java
            )
            val taxTotal = gson.fromJson(
                payment.getString(payment.getColumnIndex("taxTotal")),
                Amount::class.java
            )
            val tax = try {
                gson.fromJson(
                    paymentCursor.getString(paymentCursor.getColumnIndex("tax")),
                    Tax::class.java
                )
            } catch (e: JsonSyntaxException) {
                logDebug(this, e.message)
                null
            }
            return PaymentEntity(
                passOfferType = passOfferType,
                currency = currency,
                tripEstimateCost = tripEstimateCost,
                passExpirationDate = passExpirationDate,
                paymentMethod = paymentMethod,
                totalAmount = totalAmount,
                taxTotal = taxTotal,
                tax = tax
            )
        }

        /**
         * Pass name, price, currency and payment method are required, and a null in any of them
         * throws NullPointerException. The charged amount prefers target values, using 0 when
         * there is no amount and the entity currency when there is no target currency, and it
         * passes base values through, even when they are null.
         */
        private fun showPurchaseReceipt(paymentEntity: PaymentEntity) {
            receipt.showPassNameAndPrice(
                paymentEntity.passOfferType!!,
                paymentEntity.tripEstimateCost!!,
                paymentEntity.currency!!
            )
            paymentEntity.passExpirationDate?.let {
                receipt.showExpirationDate(it)
            }
            receipt.showCharged(
                (paymentEntity.totalAmount?.targetAmount ?: 0),
                paymentEntity.totalAmount?.targetCurrency ?: paymentEntity.currency,
                paymentEntity.totalAmount?.baseAmount,
                paymentEntity.totalAmount?.baseCurrency,
                paymentEntity.paymentMethod!!
            )
            // The tax amount prefers base over target. For example, base null and target 150 gives
            // 150, and a missing taxTotal gives 0. The currency follows the same order and falls
            // back to the entity currency.
            receipt.showTax(
                paymentEntity.tax,
                paymentEntity.taxTotal?.run {
                    if (baseAmount != null) {
                        baseAmount
                    } else {
                        targetAmount ?: 0
                    }
                } ?: 0,
                paymentEntity.taxTotal?.run {
                    if (baseCurrency != null) {
                        baseCurrency
                    } else {
                        targetCurrency
                    }
                } ?: paymentEntity.currency
            )
        }
    }

    /**
     * Ride rows fill a LinearLayout with RideReceiptView children, one for a single ride and one
     * per rider for a group ride.
     */
    inner class RideItemViewHolder(
        viewBinding: ItemHistoryGroupRideBinding,
        private val invoiceClickListener: OnShowInvoiceClickListener
    ) : HistoryItemViewHolder(viewBinding.root) {

        private val lytReceipt: LinearLayout = viewBinding.lytReceipts

        override val itemTitle: Int = R.string.history_ride

        /**
         * This getter moves the adapter's tripCursor to this holder's row before reading it.
         */
        override val historyItemType: HistoryItemType
            get() = if (tripCursor.apply { moveToPosition(adapterPosition) }.isGroupTripType()) {
                HistoryItemType.GROUP_TRIP
            } else {
                HistoryItemType.TRIP
            }

        override fun setReceiptVisibility(visibility: Int) {
            lytReceipt.visibility = visibility
        }

        /**
         * Left empty because ride rows attach the invoice button to each RideReceiptView in
         * showRideReceipt.
         */
        override fun showViewInvoiceButton(invoice: Invoice) {
        }

        override fun hideViewInvoiceButton() {
        }

        /**
         * The super call moves tripCursor to this row before isGroupTripType reads it. A single
         * ride uses payments[0], so an empty list throws IndexOutOfBoundsException, which the
         * payload bind catches before falling back to a full bind.
         */
        override fun showPayment(payments: List<PaymentEntity>, tripCursor: Cursor) {
            super.showPayment(payments, tripCursor)
            if (!tripCursor.isGroupTripType()) {
                showRideReceipt(payments[0])
            } else {
                showPaymentForGroupRide(payments, tripCursor)
            }
        }

        /**
         * From the cursor path only single rides get a receipt. Group receipts are drawn only from
         * a payment list.
         */
        override fun showPayment(payment: Cursor, tripCursor: Cursor) {
            super.showPayment(payment, tripCursor)
            if (! tripCursor.isGroupTripType()) {
                showRideReceipt(payment.getPaymentEntityFromPaymentCursor(tripCursor.getTripCurrency()))
            }
        }

        /**
         * Returns the stored value as it is, without upper-casing. A NULL or empty column gives
         * "USD".
         */
        private fun Cursor.getTripCurrency(): String {
            val columnIndexCurrency = getColumnIndex("currency")
            val tripCurrency = if (isNull(columnIndexCurrency)) {
                null
            } else {
                getString(columnIndexCurrency)
            }
            return if (tripCurrency.isNullOrEmpty()) {
                "USD"
            } else {
                tripCurrency
            }
        }
        
        /**
         * Old receipts are removed first because holders are reused. A receipt is drawn only when
         * shortcode, duration, estimate and status are all present; otherwise the row shows the
         * error state. addView runs in finally, so the receipt is attached even if the invoice
         * check throws.
         */
        private fun showRideReceipt(paymentEntity: PaymentEntity) {
            lytReceipt.removeAllViews()

            if (!listOf(
                    paymentEntity.vehicleShortcode,
                    paymentEntity.duration,
                    paymentEntity.tripEstimateCost,
                    paymentEntity.status
                ).contains(null)
            ) {
                val ridereceipt = RideReceiptView(lytReceipt.context)
                ridereceipt.apply {
                    hideAutoReloadSection()
                    hideDateSection()
                    showReceiptWithPaymentEntity(paymentEntity, true)
                    try {
                        val invoice = paymentEntity.invoice
                        if (invoice != null && (invoice.isPending() || invoice.isSuccess())) {
                            showViewInvoiceButton(invoice, invoiceClickListener)
                        } else {
                            hideViewInvoiceButton()
                        }
                    } finally {
                        lytReceipt.addView(ridereceipt)
                    }
                }
            } else {
                showError()
            }
        }

        /**
         * Builds one receipt per rider with its charge section hidden. An entity missing its
         * shortcode or duration triggers showError, but the loop goes on, so valid receipts and
         * the error text can show together. A bottom line separates every receipt whose entity is
         * not equal to the last entity.
         */
        private fun showPaymentForGroupRide(
            payments: List<PaymentEntity>,
            tripCursor: Cursor
        ) {
            lytReceipt.removeAllViews()
            payments.forEach { paymentEntity ->
                if (!listOf(paymentEntity.vehicleShortcode, paymentEntity.duration).contains(null)) {
                    val ridereceipt = RideReceiptView(lytReceipt.context)
                    ridereceipt.apply {
                        hideAutoReloadSection()
                        hideDateSection()
                        showReceiptWithPaymentEntity(
                            paymentEntity = paymentEntity,
                            isHistoryReceipt = true,
                            hideChargeSection = true
                        )
                        setChargeSectionVisibility(View.GONE)
                        lytReceipt.addView(ridereceipt)
                        if (paymentEntity != payments.last()) setBottomLineVisibility(
                            View.VISIBLE
                        )
                    }
                } else {
                    showError()
                }
            }

            // The group total is shown on the last receipt only
            (lytReceipt.getChildAt(lytReceipt.childCount - 1) as? RideReceiptView)?.apply {
                val totalAmount = tripCursor.getInt(
                    tripCursor.getColumnIndex(
                        "total_amount"
                    )
                )
                val currency = tripCursor.getTripCurrency()
                showGroupTotal(getSumWithCurrency(currency, totalAmount / 100f))
                setChargeSectionVisibility(View.VISIBLE)

                // The group divider is shown only when the total is non-zero.
                val visibility = if (totalAmount != 0) View.VISIBLE else View.GONE
                setGroupDividerVisibility(visibility)
            }
        }

        /**
         * Reads the payment row column by column, turning SQL NULL into null. JSON columns are
         * parsed with Gson, and an empty string counts as absent for every JSON column except
         * totalAmount. The currency comes from the trip, not from this row.
         */
        private fun Cursor.getPaymentEntityFromPaymentCursor(tripCurrency : String): PaymentEntity {
            // Lazy, so a Gson instance is built only when one of the JSON columns that use it is
            // non-empty.
            val gson by lazy { Gson() }
            val durationColumnIndex = getColumnIndex("duration")
            val duration : Long? = if (isNull(durationColumnIndex)) {
                null
            } else {
                getLong(durationColumnIndex)
            }
            val vehicleShortcodeIndex = getColumnIndex("vehicleShortcode")
            val vehicleShortcode : String? = if (isNull(vehicleShortcodeIndex)) {
                null
            } else {
                getString(vehicleShortcodeIndex)
            }
            val tripEstimateCostIndex = getColumnIndex("tripEstimateCost")
            val tripEstimateCost : Int? = if (isNull(tripEstimateCostIndex)) {
                null
            } else {
                getInt(tripEstimateCostIndex)
            }
            val couponsIndex = getColumnIndex("coupons")
            val coupons: List<Coupon>? = if (isNull(couponsIndex)) {
                null
            } else {
                this.getString(couponsIndex)
            }?.let {
                // The converters' type tokens supply the generic list types Gson needs to
                // deserialize a List.
                if (!TextUtils.isEmpty(it)) gson.fromJson(it, CouponsListConverter.typeToken) else null
            }
            val feesIndex = getColumnIndex("fees")
            val fees: List<Fee>? = if (isNull(feesIndex)) {
                null
            } else {
                this.getString(feesIndex)
            }?.let {
                if (!TextUtils.isEmpty(it)) gson.fromJson(it, FeesConverter.typeToken) else null
            }
            val taxIndex = getColumnIndex("tax")
            val tax: Tax? =  if (isNull(taxIndex)) {
                null
            } else {
                this.getString(taxIndex)
            }?.let {
                if (!TextUtils.isEmpty(it)) gson.fromJson(it, Tax::class.java) else null
            }
            val taxTotalIndex = getColumnIndex("taxTotal")
            val taxTotal: Amount? =  if (isNull(taxTotalIndex)) {
                null
            } else {
                this.getString(taxTotalIndex)
            }?.let {
                if (!TextUtils.isEmpty(it)) Gson().fromJson(it, Amount::class.java) else null
            }
            val totalAmountIndex = getColumnIndex("totalAmount")
            val totalAmount: Amount? = if (isNull(totalAmountIndex)) {
                null
            } else {
                this.getString(totalAmountIndex)
            }?.let {
                Gson().fromJson(it, Amount::class.java)
            }
            val paymentItemIndex = getColumnIndex("paymentItem")
            val paymentItems: List<PaymentsItem>? = if (isNull(paymentItemIndex)) null else this.getString(
                paymentItemIndex
            )
                ?.let {
                    if (!TextUtils.isEmpty(it)) gson.fromJson(it, PaymentItemConverter.typeToken) else null
                }
            val statusIndex = getColumnIndex("status")
            val status: String? = if (isNull(statusIndex)) null else this.getString(statusIndex)
            val subTotalIndex = getColumnIndex("subtotal")
            val subTotal: Int? = if (isNull(subTotalIndex)) null else this.getInt(subTotalIndex)
            val passOfferTypeIndex = getColumnIndex("passOfferType")
            val passOfferType: String? = if (isNull(passOfferTypeIndex)) null else this.getString(passOfferTypeIndex)
            val passFreeTimeIndex = getColumnIndex("freeRideTimeLimit")
            val passFreeTime: Int? = if (isNull(passFreeTimeIndex)) null else this.getInt(passFreeTimeIndex)
            val passDeductionIndex = getColumnIndex("passDeduction")
            val passDeduction: Int? = if (isNull(passDeductionIndex)) null else this.getInt(passDeductionIndex)
            val discountAmountIndex = getColumnIndex("discountAmount")
            // Stored as a float, but the entity takes an Int, so toInt() later truncates: 2.9
            // becomes 2.
            val discountAmount: Float? = if (isNull(discountAmountIndex)) null else this.getFloat(discountAmountIndex)
            val minFareTimeLimitIndex = getColumnIndex("minFareTimeLimit")
            val minFareTimeLimit: Int? = if (isNull(minFareTimeLimitIndex)) null else this.getInt(minFareTimeLimitIndex)
            val minFareValueIndex = getColumnIndex("minFareValue")
            val minFareValue: Int? = if (isNull(minFareValueIndex)) null else this.getInt(minFareValueIndex)
            // Extension from the extensions package that reads the invoice from this payment row.
            val invoice = getInvoice()
            // The id is always 0 here, because the entity exists only for display and is not tied
            // to a stored row id.
            return PaymentEntity(
                id = 0L,
                duration = duration?.toInt(),
                vehicleShortcode = vehicleShortcode,
                tripEstimateCost = tripEstimateCost,
                coupons = coupons,
                fees = fees,
                tax = tax,
                taxTotal = taxTotal,
                totalAmount = totalAmount,
                paymentItem = paymentItems,
                status = status,
                subtotal = subTotal,
                passOfferType =passOfferType,
                freeRideTimeLimit = passFreeTime,
                passDeduction = passDeduction,
                discountAmount = discountAmount?.toInt(),
                currency = tripCurrency,
                invoice = invoice,
                minFareValue = minFareValue,
                minFareTimeLimit = minFareTimeLimit
            )
        }
    }

    /**
     * Passed through to the receipt views' invoice buttons. A pending invoice and a successful
     * one, with an optional URL, call different methods.
     */
    interface OnShowInvoiceClickListener {
        fun onPendingInvoice()
        fun onSuccessfulInvoice(invoiceUrl: String?)
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private companion object {
        private const val VIEW_TYPE_RIDE = 100
        private const val VIEW_TYPE_PASS = 200
    }
}
