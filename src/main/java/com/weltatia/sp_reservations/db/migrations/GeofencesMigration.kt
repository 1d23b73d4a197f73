/*
 * Upgrades version 1 to 2 by creating the geofence tables and their parent-id indexes. Data nests
 * as geofences, polygons, geometries, areas and points, each child holding its parent's id in a
 * NOT NULL column with no foreign key, so deleting a parent leaves its children unless they are
 * cleared too; ridingZones also hang off geofences.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class GeofencesMigration : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS geofences (`geofence_id` INTEGER, `created` TEXT, `fleet` TEXT NOT NULL, `isOperationalZone` INTEGER NOT NULL, `modified` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `geofenceID` TEXT NOT NULL, PRIMARY KEY(`geofence_id`))"
        )
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS ridingZones (`riding_zone_id` INTEGER, `active` INTEGER NOT NULL, `label` TEXT NOT NULL, `market` TEXT NOT NULL, `noParking` INTEGER NOT NULL, `speedLimit` REAL, `parent_geofence_id` INTEGER NOT NULL, PRIMARY KEY(`riding_zone_id`))"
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

        // Tables use IF NOT EXISTS but these indexes do not, so an index name already present
        // makes execSQL throw and the upgrade fail.
        database.execSQL("CREATE INDEX index_ridingZones_parent_geofence_id ON ridingZones (parent_geofence_id)")

        // Unique: one polygon per geofence and one geometry per polygon, matching PolygonDao's
        // single-row lookup by geofence.
        database.execSQL("CREATE UNIQUE INDEX index_polygons_parent_geofence_id ON polygons (parent_geofence_id)")
        database.execSQL("CREATE UNIQUE INDEX index_geofence_geometries_parent_polygon_id ON geofence_geometries (parent_polygon_id)")
        // Non-unique: a geometry may have many areas and an area many points.
        database.execSQL("CREATE INDEX index_geofence_aries_parent_geofence_geometry_id ON geofence_aries (parent_geofence_geometry_id)")
        database.execSQL("CREATE INDEX index_geofence_points_parent_geofence_area_id ON geofence_points (parent_geofence_area_id)")
    }
}
