/*
 * Adds nullable minFareTimeLimit and minFareValue integer columns to payment. There is no try
 * block, so an error from either ALTER aborts the migration.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class PaymentMigrationFrom21To22 : Migration(21, 22) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE payment ADD COLUMN 'minFareTimeLimit' INTEGER")
        database.execSQL("ALTER TABLE payment ADD COLUMN 'minFareValue' INTEGER")
    }
}
