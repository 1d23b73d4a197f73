package com.weltatia.sp_reservations.models.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on history_id means no two rows can share a history id.
 */
@Entity(
    tableName = HistoryEntity.TABLE_NAME_HISTORY,
    indices = [Index(value = ["history_id"], unique = true)]
)
data class HistoryEntity(

    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,

    @ColumnInfo(name = "created")
    var created: String?,

    @ColumnInfo(name = "total_amount")
    var totalAmount: Int?,

    @ColumnInfo(name = "history_id")
    var historyId: String?,

    @ColumnInfo(name = "payment_id")
    var paymentId: Long = -1,

    @ColumnInfo(name = "currency")
    var currency: String?,

    @ColumnInfo(name = "type")
    var type: String?,

    @ColumnInfo(name = "receipt_id")
    val receiptId: String?
) {
    companion object {
        // The names LinkDatabase_Impl creates the table and its columns with. history_id holds the
        // reservation id of a trip.
        const val TABLE_NAME_HISTORY = "history"
        const val COLUMN_NAME_ID = "id"
        const val COLUMN_NAME_CREATED_AT = "created"
        const val COLUMN_NAME_RESERVATION_ID = "history_id"
        const val COLUMN_NAME_RECEIPT_ID = "receipt_id"
    }
}
