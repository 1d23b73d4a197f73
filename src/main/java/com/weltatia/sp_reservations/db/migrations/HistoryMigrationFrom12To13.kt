/*
 * Upgrades version 12 to 13 by adding a paymentItem column to payment and then deleting every
 * payment and trip row.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.weltatia.superreservations.log.logDebug

class HistoryMigrationFrom12To13 : Migration(12, 13) {

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE payment ADD COLUMN 'paymentItem' TEXT")

            database.execSQL("DELETE FROM payment")
            database.execSQL("DELETE FROM trips")
        } catch (e: Exception) {
            // A failing ALTER is only logged and also skips both deletes.
            logDebug(database, e.message)
        }
    }
}
