/*
 * Rebuilds the schema at the 20-to-21 step. Trips and payment are dropped, a history table and a
 * fresh payment table are created, and unique indexes are added. Everything sits in one try block,
 * so an error is logged and the remaining statements are skipped.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class PaymentMigrationFrom20To21 : Migration(20, 21) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // Only trips and payment are dropped. Because history is created with IF NOT EXISTS,
            // an existing history table keeps its rows. If it already has its index, the final
            // CREATE UNIQUE INDEX throws and is caught below.
            database.execSQL("DROP TABLE IF EXISTS trips")
            database.execSQL("DROP TABLE IF EXISTS payment")
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS history ('id' INTEGER," +
                        "'created' TEXT," +
                        "'total_amount' INTEGER," +
                        "'history_id' TEXT," +
                        "'payment_id' INTEGER NOT NULL DEFAULT -1," +
                        "'currency' TEXT," +
                        "'type' TEXT," +
                        "PRIMARY KEY(`id`))"
            )
            // In this layout totalAmount and taxTotal are TEXT. The wallet-balance and
            // exchange-rate columns are not recreated.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS payment (`payment_history_id` INTEGER, `vehicleShortcode` " +
                        "TEXT, `totalAmount` TEXT, `createdDate` TEXT, `tripEstimateCost` INTEGER, " +
                        "`discountAmount` INTEGER, `trip_history_id` INTEGER, " +
                        "`duration` INTEGER, `feeType` TEXT, `currency` TEXT, `flatFee` INTEGER, " +
                        "`timeUnitFee` INTEGER, `distanceUnitFee` INTEGER, " +
                        "`subtotal` INTEGER, `tax` TEXT, `taxTotal` TEXT, `fees` TEXT, `paymentMethod` TEXT, " +
                        "'status' TEXT DEFAULT 'succeeded', 'paymentItem' TEXT, 'passOfferType' TEXT, " +
                        "`passDeduction` INTEGER, 'pass_expiration_date' TEXT, " +
                        "`freeRideTimeLimit` INTEGER, 'invoice' TEXT, " +
                        "'coupons' TEXT, PRIMARY KEY(`payment_history_id`))"
            )
            database.execSQL("CREATE UNIQUE INDEX `index_payment_trip_history_id` ON payment(`trip_history_id`)")
            database.execSQL("CREATE UNIQUE INDEX `index_history_history_id` ON history(`history_id`)")
        } catch (e: Exception) {
            // Only the message is logged and migrate returns normally, keeping whatever statements
            // had already run.
            logDebug(e.message)
        }
    }
}
