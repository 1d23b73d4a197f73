/*
 * Replaces trips with a new history table and rebuilds payment, both empty, then adds a unique
 * index to each. All statements sit in one try block. A failure at any step is logged, the
 * remaining statements are skipped and the migration does not throw.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class HistoryMigrationFrom17To18 : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("DROP TABLE IF EXISTS trips")
            database.execSQL("DROP TABLE IF EXISTS payment")
            // The history table is keyed by id. Its payment_id is NOT NULL with default -1, so a
            // row inserted without it stores -1.
            database.execSQL("CREATE TABLE IF NOT EXISTS history ('id' INTEGER," +
                    "'created' TEXT," +
                    "'total_amount' INTEGER," +
                    "'history_id' TEXT," +
                    "'payment_id' INTEGER NOT NULL DEFAULT -1," +
                    "'currency' TEXT," +
                    "'type' TEXT," +
                    "PRIMARY KEY(`id`))")
            // Unlike the earlier rebuilds, the exchange-rate balance columns here are plain
            // nullable INTEGER, with no NOT NULL or -1 default.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS payment (`payment_history_id` INTEGER, `vehicleShortcode` " +
                        "TEXT, `totalAmount` INTEGER, `createdDate` TEXT, `tripEstimateCost` INTEGER, " +
                        "`discountAmount` INTEGER, `trip_history_id` INTEGER, " +
                        "`duration` INTEGER, `feeType` TEXT, `currency` TEXT, `flatFee` INTEGER, " +
                        "`timeUnitFee` INTEGER, `distanceUnitFee` INTEGER, " +
                        "`subtotal` INTEGER, `tax` TEXT, `taxTotal` INTEGER, `fees` TEXT, " +
                        "`paymentMethod` TEXT, `prevWalletBalance` " +
                        "INTEGER, `newWalletBalance` INTEGER, `exchangeRatePrevBalance` INTEGER, " +
                        "`exchangeRateAfterBalance` " +
                        "INTEGER, 'exchangeRateCurrency' TEXT, 'status' TEXT DEFAULT 'succeeded', " +
                        "'paymentItem' TEXT, 'passOfferType' TEXT, `passDeduction` INTEGER, " +
                        "`freeRideTimeLimit` INTEGER, 'coupons' TEXT, PRIMARY KEY(`payment_history_id`))"
            )
            database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
            database.execSQL("CREATE UNIQUE INDEX `index_history_history_id` ON history(`history_id`)")
        } catch (e: Exception) {
            // Only the exception message is logged, and control then returns normally. Whatever
            // tables were created before the failure are kept.
            logDebug(e.message)
        }
    }
}
