/*
 * Performs the 4-to-5 step by dropping and recreating payment and trips. Compared with the 3-to-4
 * layout, payment gains a paymentMethod text column. Existing rows are not preserved, and errors
 * are not caught.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class HistoryMigrationFrom4To5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping first also removes the tables' indexes. This lets the unconditional CREATE
        // UNIQUE INDEX statements at the end succeed.
        database.execSQL("DROP TABLE IF EXISTS payment")
        database.execSQL("DROP TABLE IF EXISTS trips")
        // The amount and fee columns are stored as INTEGER, while tax and fees are TEXT.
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
                    "`paymentMethod` TEXT," +
                    "`prevWalletBalance` INTEGER," +
                    "`newWalletBalance` INTEGER, PRIMARY KEY(`payment_history_id`))"
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS trips (`trip_id` INTEGER," +
                    "`created` TEXT," +
                    "`total_amount` INTEGER," +
                    "`reservation_id` TEXT," +
                    "`payment_id` INTEGER NOT NULL, PRIMARY KEY(`trip_id`))"
        )
        // reservation_id is unique per trips row. A second insert with the same non-NULL value
        // fails with a constraint error.
        database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
        database.execSQL("CREATE UNIQUE INDEX `index_trips_reservation_id` ON trips(`reservation_id`)")
    }
}
