/*
 * Base class that gives receipt views shared helpers: date reformatting, tax label text and the
 * wiring of the invoice button. Subclasses inflate their own layouts and pass their own values and
 * views to these helpers. The helpers read only resources and their arguments and keep no state.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.history.history.HistoryAdapter
import com.weltatia.sp_reservations.utils.formatValueForReceipt
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.Invoice
import com.weltatia.superreservations.response.Tax
import com.weltatia.superreservations.response.TaxType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class ReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Parses the input as GMT and formats it in the device's default zone, as an abbreviated
     * month, the day and a 12-hour time with AM or PM.
     */
    fun formatDateTime(dateTime: String, pattern: String = "yyyy-MM-dd'T'HH:mm:ss"): String {
        val sdf = SimpleDateFormat(pattern, Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        var parsed: Date? = null
        try {
            parsed = sdf.parse(dateTime)
        } catch (e: ParseException) {
            logDebug(this, e.message)
            // Fall back to the timestamp format with microseconds
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS")
            // The regex keeps the first three fractional digits and drops the rest, so ".123456"
            // becomes ".123" for the SSS field. This second parse is not caught, so a
            // ParseException from it reaches the caller.
            parsed = sdf.parse(dateTime.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))
        }
        sdf.applyPattern("MMM d, hh:mm aa")
        // The zone is changed only after parsing. Changing it earlier would read the input as
        // local time.
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(parsed)
    }

    protected fun formatTaxes(tax: Tax): String {
        // An inclusive tax shows its name and rate. Any other type string gets the sales-tax
        // pattern with the rate only. Both paths need a non-null rate, or !! throws.
        return if (tax.type == TaxType.INCLUSIVE.type) {
            resources.getString(
                R.string.inclusive_tax_pattern,
                tax.name,
                tax.rate!!.formatValueForReceipt()
            )
        } else {
            formatExclusiveTax(tax)
        }
    }

    private fun formatExclusiveTax(tax: Tax): String {
        return resources.getString(R.string.sales_tax, tax.rate!!.formatValueForReceipt())
    }

    protected fun showViewInvoiceButton(
        viewInvoiceButton: View?,
        invoice: Invoice,
        invoiceClickListener: HistoryAdapter.OnShowInvoiceClickListener
    ) {
        viewInvoiceButton?.run {
            // A successful invoice passes its invoiceUrl, and a pending one calls
            // onPendingInvoice. In any other state a click does nothing, yet the button is made
            // visible whatever the state.
            setOnClickListener {
                if (invoice.isSuccess()) {
                    invoiceClickListener.onSuccessfulInvoice(invoice.invoiceUrl)
                } else if (invoice.isPending()) {
                    invoiceClickListener.onPendingInvoice()
                }
            }
            isVisible = true
        }
    }
}
