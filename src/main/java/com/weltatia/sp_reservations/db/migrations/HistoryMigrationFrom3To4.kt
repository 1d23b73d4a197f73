/*
 * Recreates the payment and trips tables at the 3-to-4 step. Existing copies are dropped first, so
 * their old rows and indexes are removed, then both tables and a unique index on each are created.
 * No try block wraps the statements, so any SQL error propagates out of migrate.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class HistoryMigrationFrom3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS payment")
        database.execSQL("DROP TABLE IF EXISTS trips")
        // The unique index below allows at most one payment row for each non-NULL trip_history_id.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS payment (`payment_history_id` INTEGER," +
                    "`vehicleShortcode` TEXT," +
                    "`totalAmount` INTEGER," +
                    "`createdDate` TEXT," +
                    "`tripEstimateCost` INTEGER," +
                    "`discountAmount` INTEGER," +
                    "`trip_history_id` INTEGER," +
                    "`duration` INTEGER," +
                    "`feeType` TEXT," +
                    "`currency` TEXT," +
                    "`flatFee` INTEGER," +
                    "`timeUnitFee` INTEGER," +
                    "`distanceUnitFee` INTEGER," +
                    "`subtotal` INTEGER," +
                    "`tax` TEXT," +
                    "`fees` TEXT," +
                    "`prevWalletBalance` INTEGER," +
                    "`newWalletBalance` INTEGER, PRIMARY KEY(`payment_history_id`))"
        )
        // Every insert into trips must supply payment_id, since it is NOT NULL with no default.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS trips (`trip_id` INTEGER," +
                    "`created` TEXT," +
                    "`total_amount` INTEGER," +
                    "`reservation_id` TEXT," +
                    "`payment_id` INTEGER NOT NULL, PRIMARY KEY(`trip_id`))"
        )
        database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
        database.execSQL("CREATE UNIQUE INDEX `index_trips_reservation_id` ON trips(`reservation_id`)")
    }
}
