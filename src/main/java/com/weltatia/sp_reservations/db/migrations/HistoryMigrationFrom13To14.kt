/*
 * Rebuilds the payment and trips tables from scratch at the 13-to-14 step. Both tables are
 * dropped, recreated with their full column lists, then given unique indexes. Rows stored before
 * the upgrade are discarded rather than copied across.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class HistoryMigrationFrom13To14 : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping a table in SQLite also drops its indexes. That is why the CREATE UNIQUE INDEX
        // calls at the end, which lack IF NOT EXISTS, do not collide with old ones.
        database.execSQL("DROP TABLE IF EXISTS payment")
        database.execSQL("DROP TABLE IF EXISTS trips")
        // The two exchange-rate balance columns are NOT NULL with default -1, and status defaults
        // to 'succeeded'. Rows inserted without these values get those defaults.
        database.execSQL("CREATE TABLE IF NOT EXISTS payment (`payment_history_id` INTEGER, `vehicleShortcode` TEXT, `totalAmount` " +
                "INTEGER, `createdDate` TEXT, `tripEstimateCost` INTEGER, `discountAmount` INTEGER, `trip_history_id` INTEGER, " +
                "`duration` INTEGER, `feeType` TEXT, `currency` TEXT, `flatFee` INTEGER, `timeUnitFee` INTEGER, `distanceUnitFee` " +
                "INTEGER, `subtotal` INTEGER, `tax` TEXT, `taxTotal` INTEGER, `fees` TEXT, `paymentMethod` TEXT, `prevWalletBalance` " +
                "INTEGER, `newWalletBalance` INTEGER, 'exchangeRatePrevBalance' INTEGER NOT NULL DEFAULT -1, 'exchangeRateAfterBalance' " +
                "INTEGER NOT NULL DEFAULT -1, 'exchangeRateCurrency' TEXT, 'status' TEXT DEFAULT 'succeeded', 'paymentItem' TEXT, " +
                "'coupons' TEXT, PRIMARY KEY(`payment_history_id`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS trips (`trip_id` INTEGER, `created` TEXT, `total_amount` INTEGER, `reservation_id` " +
                "TEXT, `payment_id` INTEGER NOT NULL, 'currency' TEXT, PRIMARY KEY(`trip_id`))")
        database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
        database.execSQL("CREATE UNIQUE INDEX `index_trips_reservation_id` ON trips(`reservation_id`)")
    }
}
