/*
 * Fills a pass-purchase receipt layout. Each show method takes raw values from the caller and
 * writes formatted text or icons into the inflated binding. Money arrives as integers in minor
 * units, is divided by 100 and is formatted with two decimals through getSumWithCurrency. Date,
 * tax and invoice handling use helpers inherited from ReceiptView. The methods write to separate
 * views and can be called in any order after construction.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isVisible
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ViewPassPurchaseReceiptBinding
import com.weltatia.sp_reservations.fragments.history.history.HistoryAdapter
import com.weltatia.sp_reservations.utils.capitalize
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.icon
import com.weltatia.sp_reservations.utils.name
import com.weltatia.superreservations.response.Invoice
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Tax

class PassPurchaseReceiptView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ReceiptView(context, attrs) {

    /**
     * Inflating with this as the parent attaches the layout's views to this view during
     * construction, so every show method can use the binding at once.
     */
    var binding = ViewPassPurchaseReceiptBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The button is looked up by id on each access rather than through the binding. When no view
     * has that id it is null, and both invoice methods then do nothing.
     */
    private val viewInvoiceButton: TextView?
        get() = binding.root.findViewById(R.id.btn_view_invoice)

    fun showPassNameAndPrice(passOfferType: String, passPrice: Int, currency: String) = binding.run {
        tvPassTitle.text = passOfferType.capitalize()
        // For example, a price of 1999 becomes 19.99 before it is formatted with the currency.
        tvPassPrice.text = getSumWithCurrency(currency, passPrice.div(100f), 2)
    }

    fun showExpirationDate(expirationDate: String?) {
        // A null date leaves the expiration text view unchanged.
        expirationDate?.let { formatDateTime(it, "yyyy-MM-dd'T'HH:mm:ss") }?.let {
            binding.tvPassExpirationDate.text = context.getString(R.string.expire, it)
        }
    }

    fun showCharged(
        amount: Int,
        currency: String,
        convertedAmount: Int?,
        convertedCurrency: String?,
        paymentMethod: PaymentMethod
    ) = binding.run {
        var formattedAmountWithCurrency: String
        var walletChargeText: String? = null

        // Both converted values must be present. If only one is, the else branch shows the
        // original amount. Example: 1000 converted to 1350 puts 13.50 in the total, and the card
        // line uses the wallet string built from 10.00 and 13.50.
        if (convertedAmount != null && convertedCurrency != null) {
            formattedAmountWithCurrency =
                getSumWithCurrency(convertedCurrency, convertedAmount.div(100f), 2)

            walletChargeText = context.resources.getString(
                R.string.wallet_balance_with_converted_value,
                getSumWithCurrency(currency, amount.div(100f), 2),
                formattedAmountWithCurrency
            )
        } else {
            formattedAmountWithCurrency = getSumWithCurrency(currency, amount.div(100f), 2)
        }

        tvTotalAmount.text = formattedAmountWithCurrency
        // Without a conversion, the card line repeats the total.
        tvCardCharge.text = walletChargeText ?: formattedAmountWithCurrency

        ivCardBrand.setImageResource(paymentMethod.icon())
        tvCardLast4.text = paymentMethod.name(context)
    }

    fun showTax(tax: Tax?, taxTotal: Int, currency: String) = binding.run {
        // With no tax object the label falls back to the generic taxes title, while the amount
        // line still shows taxTotal.
        tvTax.text = tax?.let { formatTaxes(it) } ?: context.getString(R.string.taxes_title)
        tvTaxAmount.text = getSumWithCurrency(currency, taxTotal.div(100f), 2)
    }

    fun showViewInvoiceButton(
        invoice: Invoice,
        invoiceClickListener: HistoryAdapter.OnShowInvoiceClickListener
    ) {
        super.showViewInvoiceButton(viewInvoiceButton, invoice, invoiceClickListener)
    }

    fun hideViewInvoiceButton() {
        viewInvoiceButton?.isVisible = false
    }
}
