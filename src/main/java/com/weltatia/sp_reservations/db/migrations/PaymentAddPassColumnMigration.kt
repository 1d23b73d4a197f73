/*
 * Adds a nullable pass_expiration_date text column to payment at the 18-to-19 step. Any exception
 * is logged and ignored so the upgrade carries on.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class PaymentAddPassColumnMigration : Migration(18, 19) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE payment ADD COLUMN 'pass_expiration_date' TEXT")
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }
}
