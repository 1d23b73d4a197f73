/*
 * Rebuilds the geofence tables for the upgrade from version 15 to 16: all seven are dropped and
 * recreated empty, so no stored geofence data survives. Children point to parents only through NOT
 * NULL id columns without foreign keys, from points up through areas, geometries and polygons to
 * geofences, with ridingZones under geofences and parkingIncentives keyed by
 * parent_riding_zone_rule_id.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Drops old geofences table and their related tables and creates new ones.
 */
class GeofenceMigrationFrom15To16 : Migration(15, 16) {

    /**
     * No exception is caught here, so any failing statement aborts the upgrade.
     */
    override fun migrate(database: SupportSQLiteDatabase) {

        // Clean old geofences relative data
        database.execSQL("DROP TABLE IF EXISTS geofences")
        database.execSQL("DROP TABLE IF EXISTS ridingZones")
        database.execSQL("DROP TABLE IF EXISTS parkingIncentives")

        // Dropping a table drops its indexes too, which lets the plain CREATE INDEX statements
        // below reuse the same names.
        database.execSQL("DROP TABLE IF EXISTS polygons")
        database.execSQL("DROP TABLE IF EXISTS geofence_geometries")
        database.execSQL("DROP TABLE IF EXISTS geofence_aries")
        database.execSQL("DROP TABLE IF EXISTS geofence_points")

        // Room checks these tables against its entities after the migration and fails on any
        // difference, so columns, types, nullability and index names must match exactly.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS geofences (`geofence_id` INTEGER, `created` TEXT, `fleet` TEXT NOT NULL, `isOperationalZone` INTEGER NOT NULL, `modified` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `geofenceID` TEXT NOT NULL, PRIMARY KEY(`geofence_id`))"
        )
        // Against the 1 to 2 migration's table, market is now nullable and limitedParking and
        // allowParking are new.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS ridingZones (`riding_zone_id` INTEGER, `active` INTEGER NOT NULL, `label` TEXT NOT NULL, `market` TEXT, `limitedParking` INTEGER, `allowParking` INTEGER, `noParking` INTEGER NOT NULL, `speedLimit` REAL, `parent_geofence_id` INTEGER NOT NULL, PRIMARY KEY(`riding_zone_id`))"
        )
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS parkingIncentives (`parking_incentive_id` INTEGER, `amount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `parkingIncentivesID` TEXT NOT NULL, `parent_riding_zone_rule_id` INTEGER NOT NULL, PRIMARY KEY(`parking_incentive_id`))"
        )
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS polygons (`polygon_id` INTEGER, `type` TEXT NOT NULL, `parent_geofence_id` INTEGER NOT NULL, PRIMARY KEY(`polygon_id`))"
        )
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS geofence_geometries (`geofence_geometry_id` INTEGER, `type` TEXT NOT NULL, `parent_polygon_id` INTEGER NOT NULL, PRIMARY KEY(`geofence_geometry_id`))"
        )
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS geofence_aries (`geofence_area_id` INTEGER, `parent_geofence_geometry_id` INTEGER NOT NULL, PRIMARY KEY(`geofence_area_id`))"
        )
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS geofence_points (`geofence_point_id` INTEGER, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `parent_geofence_area_id` INTEGER NOT NULL, PRIMARY KEY(`geofence_point_id`))"
        )
        database.execSQL("CREATE INDEX index_ridingZones_parent_geofence_id ON ridingZones (parent_geofence_id)")
        // Unique index: at most one parking incentive per parent_riding_zone_rule_id; a REPLACE
        // insert with that parent overwrites the existing row.
        database.execSQL("CREATE UNIQUE INDEX index_parkingIncentives_parent_riding_zone_rule_id ON parkingIncentives (parent_riding_zone_rule_id)")

        // Likewise one polygon per geofence and one geometry per polygon, while areas and points
        // may be many per parent.
        database.execSQL("CREATE UNIQUE INDEX index_polygons_parent_geofence_id ON polygons (parent_geofence_id)")
        database.execSQL("CREATE UNIQUE INDEX index_geofence_geometries_parent_polygon_id ON geofence_geometries (parent_polygon_id)")
        database.execSQL("CREATE INDEX index_geofence_aries_parent_geofence_geometry_id ON geofence_aries (parent_geofence_geometry_id)")
        database.execSQL("CREATE INDEX index_geofence_points_parent_geofence_area_id ON geofence_points (parent_geofence_area_id)")
    }
}
