/*
 * Drops and recreates payment and trips for the 5-to-6 step. Payment now also carries an integer
 * taxTotal column next to the text tax column. All previous rows are discarded, and because there
 * is no try block any SQL error aborts the migration.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class HistoryMigrationFrom5To6 : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF EXISTS lets this step run even when a table is absent. Dropping also clears the
        // table's indexes before they are recreated below.
        database.execSQL("DROP TABLE IF EXISTS payment")
        database.execSQL("DROP TABLE IF EXISTS trips")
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
                    "`taxTotal` INTEGER," +
                    "`fees` TEXT," +
                    "`paymentMethod` TEXT," +
                    "`prevWalletBalance` INTEGER," +
                    "`newWalletBalance` INTEGER, PRIMARY KEY(`payment_history_id`))"
        )
        // The trips layout matches the previous step, so only payment changes here.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS trips (`trip_id` INTEGER," +
                    "`created` TEXT," +
                    "`total_amount` INTEGER," +
                    "`reservation_id` TEXT," +
                    "`payment_id` INTEGER NOT NULL, PRIMARY KEY(`trip_id`))"
        )
        // These have no IF NOT EXISTS, so they rely on the preceding drops having removed the old
        // indexes.
        database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
        database.execSQL("CREATE UNIQUE INDEX `index_trips_reservation_id` ON trips(`reservation_id`)")
    }
}
