/*
 * A full-screen dialog that shows a ride receipt in RideReceiptView with the auto-reload section
 * hidden. The constructor calls create(), so onCreate binds the views before show(receipt) maps
 * the Receipt to a payment and fills them. Every dismissal drops the listener.
 */
package com.weltatia.sp_reservations.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.db.mapReceiptToRidePayment
import com.weltatia.sp_reservations.views.RideReceiptView
import com.weltatia.superreservations.response.Receipt

/**
 * Shows only the receipt. The auto-reload section is hidden here.
 */
class ShowReceiptDialog constructor(
    context: Context,
    private val withReportIssue: Boolean = false
) : Dialog(context), View.OnClickListener {

    private lateinit var receiptView: RideReceiptView
    private lateinit var btnReportIssue: TextView

    var onReceiptDialogListener: OnReceiptDialogListener? = null

    interface OnReceiptDialogListener {
        fun onReportIssueClicked(scooterId: String)
    }

    /**
     * Running onCreate here initialises receiptView and btnReportIssue before show(receipt) uses
     * them. Without it those lateinit fields would throw.
     */
    init {
        create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_receipt)
        window?.let {
            // the dim is replaced by a semi-transparent black background
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.CENTER)
            // An alpha of 127 out of 255 gives a roughly half-opaque black behind the content.
            it.setBackgroundDrawable(ColorDrawable(Color.BLACK).apply { alpha = 127 })
        }
        findViewById<ImageView>(R.id.close_receipt)!!.setOnClickListener(this)
        btnReportIssue = findViewById<TextView>(R.id.btn_report_issue)!!.apply {
            setOnClickListener(this@ShowReceiptDialog)
        }
        receiptView = findViewById<RideReceiptView>(R.id.view_receipt)!!.apply {
            this.hideAutoReloadSection()
        }
    }

    @SuppressLint("PrivateResource")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_report_issue -> {
                onReceiptDialogListener?.run {
                    // The listener is used before dismiss(), which clears it. The scooter code
                    // comes from the receipt already on screen.
                    onReportIssueClicked(receiptView.getScooterCode().toString())
                }
                dismiss()
            }
            R.id.close_receipt -> {
                dismiss()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any touch that reaches the dialog instead of a child view closes it, and returning false
        // reports the event as not consumed.
        dismiss()
        return false
    }

    override fun dismiss() {
        // Clearing the listener here means it is not called after the dialog closes, whichever way
        // it was closed.
        onReceiptDialogListener = null
        super.dismiss()
    }

    fun show(receipt: Receipt) {
        showDateTime(receipt.tripDate)
        val payment = mapReceiptToRidePayment(receipt, 0L)
        receiptView.showReceiptWithPaymentEntity(payment)
        // The button is only ever made visible here and never hidden, so its starting visibility
        // comes from the layout.
        if (withReportIssue) {
            btnReportIssue.visibility = View.VISIBLE
        }
        show()
    }

    private fun showDateTime(datetime: String?) {
        receiptView.showDateTime(datetime)
    }
}
