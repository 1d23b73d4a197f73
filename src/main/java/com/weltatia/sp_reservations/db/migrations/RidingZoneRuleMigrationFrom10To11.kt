/*
 * Rebuilds the ridingZones table when Room moves the database from schema version 10 to 11. It
 * creates a temporary table, copies rows into it, drops the original and renames the copy. The
 * insert lists nine columns by name, so any other column the old table had is not carried into the
 * rebuilt table.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room picks this migration only for an upgrade whose start version is 10 and end version is 11.
 */
class RidingZoneRuleMigrationFrom10To11 : Migration(10, 11) {

    /**
     * The order is required: rows must be copied before the old table is dropped, or they are
     * lost. The rename must come last, because until then the ridingZones name is still taken.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Create the new table
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS 'ridingZones_tmp'(" +
                    "'riding_zone_id' LONG NOT NULL, " +
                    "'active' BOOLEAN NOT NULL, " +
                    "'label' TEXT, " +
                    "'market' TEXT NOT NULL, " +
                    "'speedLimit' DOUBLE, " +
                    "'noParking' BOOLEAN NOT NULL, " +
                    "'limitedParking' BOOLEAN, " +
                    "'allowParking' BOOLEAN, " +
                    "'parent_geofence_id' LONG" +
        ")"
        )
        // Copy the data
        database.execSQL(
            "INSERT INTO 'ridingZones_tmp'(riding_zone_id,  active, label, market, speedLimit, " +
                    "noParking, limitedParking, allowParking, parent_geofence_id) " +
                    "SELECT riding_zone_id,  active, label, market, speedLimit, " +
                    "noParking, limitedParking, allowParking, parent_geofence_id " +
                    "FROM ridingZones"
        )
        // Remove the old table
        database.execSQL("DROP TABLE ridingZones")
        // Change the table name to the correct one
        database.execSQL("ALTER TABLE ridingZones_tmp RENAME TO ridingZones")
    }
}
