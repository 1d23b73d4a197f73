/*
 * Adds a nullable invoice text column to payment at the 19-to-20 step. An exception, such as the
 * column already existing, is only logged.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class PaymentMigrationFrom19To20 : Migration(19, 20) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE payment ADD COLUMN 'invoice' TEXT")
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }
}
