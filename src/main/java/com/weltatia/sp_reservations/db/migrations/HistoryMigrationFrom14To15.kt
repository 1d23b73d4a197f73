/*
 * Drops and recreates the payment and trips tables, leaving both empty. Payment now also carries
 * passOfferType, passDeduction and freeRideTimeLimit, and trips is unchanged from the 13-to-14
 * layout.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class HistoryMigrationFrom14To15 : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The drops must come first, because the index creations below have no IF NOT EXISTS. They
        // rely on the old indexes vanishing along with their tables.
        database.execSQL("DROP TABLE IF EXISTS payment")
        database.execSQL("DROP TABLE IF EXISTS trips")
        database.execSQL("CREATE TABLE IF NOT EXISTS payment (`payment_history_id` INTEGER, `vehicleShortcode` TEXT, `totalAmount` " +
                "INTEGER, `createdDate` TEXT, `tripEstimateCost` INTEGER, `discountAmount` INTEGER, `trip_history_id` INTEGER, " +
                "`duration` INTEGER, `feeType` TEXT, `currency` TEXT, `flatFee` INTEGER, `timeUnitFee` INTEGER, `distanceUnitFee` " +
                "INTEGER, `subtotal` INTEGER, `tax` TEXT, `taxTotal` INTEGER, `fees` TEXT, `paymentMethod` TEXT, `prevWalletBalance` " +
                "INTEGER, `newWalletBalance` INTEGER, 'exchangeRatePrevBalance' INTEGER NOT NULL DEFAULT -1, 'exchangeRateAfterBalance' " +
                "INTEGER NOT NULL DEFAULT -1, 'exchangeRateCurrency' TEXT, 'status' TEXT DEFAULT 'succeeded', 'paymentItem' TEXT, " +
                "'passOfferType' TEXT, `passDeduction` INTEGER, `freeRideTimeLimit` INTEGER, 'coupons' TEXT, PRIMARY KEY(`payment_history_id`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS trips (`trip_id` INTEGER, `created` TEXT, `total_amount` INTEGER, `reservation_id` " +
                "TEXT, `payment_id` INTEGER NOT NULL, 'currency' TEXT, PRIMARY KEY(`trip_id`))")
        // A unique index still allows several rows with a NULL trip_history_id, since SQLite
        // treats NULLs as distinct. A second row with the same non-NULL value fails with a
        // constraint error.
        database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
        database.execSQL("CREATE UNIQUE INDEX `index_trips_reservation_id` ON trips(`reservation_id`)")
    }
}
