/*
 * Upgrades version 26 to 27: polygons gains a geometry column, and the polygon, geometry, area and
 * point tables are emptied while the other geofence tables keep their rows.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.weltatia.superreservations.log.logDebug

/**
 * Add geometry column to polygons table and clear all geofence relative tables data
 * */
class GeofenceMigrationFrom26To27 : Migration(26, 27) {

    override fun migrate(database: SupportSQLiteDatabase) {

        try {
            // SQLite requires a non-null default when adding a NOT NULL column.
            database.execSQL("ALTER TABLE polygons ADD COLUMN 'geometry' TEXT NOT NULL DEFAULT ''")

            val tables = listOf(
                    "geofence_geometries",
                    "geofence_aries",
                    "geofence_points",
                    "polygons"
                               )

            for (table in tables) {
                database.execSQL("DELETE from $table")
            }
        } catch (e: Exception) {
            // One try covers all statements, so a failing ALTER skips the deletes.
            logDebug(this, e.message)
        }
    }
}
