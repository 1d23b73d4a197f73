/*
 * Shows trip history as one section of rows with no visible header, read from a cursor of rides
 * and a cursor of passes. Every row is created as a RideHolder, which receives both cursors plus
 * the payment and invoice callbacks, so the passes cursor adds no rows of its own. The adapter
 * keeps a single selected position: the fragment can set it, a holder can set it through the
 * expand-click lambda, and whichever row is bound at that position opens its expandable view. Row
 * ids come from the rides cursor, so stable ids stay tied to history records.
 */
package com.weltatia.sp_reservations.fragments.history.history

import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.weltatia.sp_reservations.R

private const val RIDE_ITEM_VIEW_TYPE = 100
private const val PASS_PURCHASE_ITEM_VIEW_TYPE = 200

class HistoryAdapter(
    private val context: Context,
    private val cursorOfRides: Cursor? = null,
    private val cursorOfPasses: Cursor? = null,
    private val loadPaymentCallback: LoadPaymentCallback,
    private val invoiceClickListener: OnShowInvoiceClickListener
) : SectionedRecyclerViewAdapter() {

    /**
     * Row whose expandable view should open when it is next bound; null means no row is selected.
     */
    private var selectedViewPosition: Int? = null

    init {
        // Stable ids work here because getItemId returns the KEY_ID column of the rides cursor
        // rather than a position.
        setHasStableIds(true)
    }

    /**
     * The fragment implements this and forwards it to the view model; the ride position lets the
     * loaded payment come back to the same row as a notifyItemChanged payload.
     */
    interface LoadPaymentCallback {
        fun loadPaymentForTrip(
            historyId: Long,
            historyItemType: HistoryItemType,
            reservationId: String,
            relatedRidePosition: Int
        )
    }

    interface OnShowInvoiceClickListener {
        fun onSuccessfulInvoice(invoiceUrl: String?)
        fun onPendingInvoice()
    }

    /**
     * Every row uses the ride type, whatever the section or position.
     */
    override fun getSectionViewType(section: Section, position: Int): Int = RIDE_ITEM_VIEW_TYPE

    override fun onBindHeaderViewHolder(holder: ViewHolder, position: Int) { /* no header */ }

    override fun onBindSectionViewHolder(holder: ViewHolder, position: Int) {
        if (holder is RideHolder) holder.bind(position)
    }

    /**
     * A null payload list gets a full bind; otherwise the holder receives the payload lists that
     * the fragment sends through notifyItemChanged.
     */
    override fun onBindSectionViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>?) {
        super.onBindSectionViewHolder(holder, position, payloads)
        if (holder is RideHolder) {
            (
                    if (payloads == null) holder.bind(position)
                    else holder.bind(payloads, position)
                    )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The selected row is expanded before the base class dispatches the bind.
        if (position == selectedViewPosition && holder is RideHolder) holder.showExpandableView()
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerType: Int): ViewHolder = EmptyViewHolder()

    override fun onCreateSectionViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
        when (viewType) {
            // Both cursors are asserted non-null here, so building a row when either cursor is
            // null throws.
            RIDE_ITEM_VIEW_TYPE -> RideHolder(
                parent!!.inflate(R.layout.list_item_trip_history),
                cursorOfRides!!,
                cursorOfPasses!!,
                loadPaymentCallback,
                invoiceClickListener,
                onExpandableViewClicked,
            )
            PASS_PURCHASE_ITEM_VIEW_TYPE -> PassPurchaseHolder(parent!!.inflate(R.layout.list_item_pass_history))
            else -> throw IllegalArgumentException("Unsupported item type")
        }

    /**
     * A null view clears the selection; otherwise the position of the clicked view, after
     * validation, becomes the selected row.
     */
    private val onExpandableViewClicked = { view: View? ->
        selectedViewPosition = if (view == null) {
            null
        } else {
            getValidatedPositionForPayload(getPositionForView(view))
        }
    }

    override fun getSectionCount(): Int = 1

    /**
     * The row count is the number of rides, or 0 when there is no rides cursor.
     */
    override fun getItemsInSection(section: Int): Int = cursorOfRides?.count ?: 0

    override fun getItemId(section: Section?, position: Int): Long {
        // This moves the rides cursor that the holders also receive, so the cursor's position
        // afterwards is the last id lookup, not the last bind.
        if (cursorOfRides != null) cursorOfRides.run {
        moveToPosition(position)
        return getLong(getColumnIndex(History.KEY_ID))

        } else return super.getItemId(section, position)
    }

    override fun getSectionViewTypesCount(): Int = 1

    override fun getHeaderViewType(section: Int): Int = RIDE_ITEM_VIEW_TYPE

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    fun setSelectedViewPosition(position: Int?) {
        // A null position becomes 0, the first row; the fragment passes 0 when opened to show the
        // last history item.
        this.selectedViewPosition = getValidatedPositionForPayload(position ?: 0)
    }
}
