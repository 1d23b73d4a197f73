package com.weltatia.sp_reservations.models.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "history_table",
    indices = [Index("id"), Index("history_id"), Index("payment_id")]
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
)
