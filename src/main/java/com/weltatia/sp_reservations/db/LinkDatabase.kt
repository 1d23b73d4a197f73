/*
 * Declares the Room database over ten entity tables and hands out one DAO per entity. Room
 * generates the implementation, so each abstract property returns a ready DAO bound to this
 * database.
 */
package com.weltatia.sp_reservations.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity
import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceAreaEntity
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceEntity
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceGeometryEntity
import com.weltatia.sp_reservations.models.entity.geofence.GeofencePointEntity
import com.weltatia.sp_reservations.models.entity.geofence.ParkingIncentiveEntity
import com.weltatia.sp_reservations.models.entity.geofence.PolygonEntity
import com.weltatia.sp_reservations.models.entity.geofence.RidingZoneRuleEntity

/**
 * Any change to these entities needs the version raised above 27. With autoMigrations empty, each
 * step from one version to the next must come from a migration or a destructive fallback set where
 * the database is built, or opening it fails.
 */
@Database(
    version = 27, entities = [ExcludedReservationEntity::class,
        PaymentEntity::class,
        HistoryEntity::class,
        PolygonEntity::class,
        GeofenceAreaEntity::class,
        GeofenceGeometryEntity::class,
        GeofencePointEntity::class,
        ParkingIncentiveEntity::class,
        RidingZoneRuleEntity::class,
        GeofenceEntity::class,
        ], autoMigrations = []
)
abstract class LinkDatabase : RoomDatabase() {
    abstract val excludedReservationDao: ExcludedReservationDao
    abstract val paymentDao: PaymentDao
    abstract val historyDao: HistoryDao
    abstract val polygonDao: PolygonDao
    abstract val geofenceAreaDao: GeofenceAreaDao
    abstract val geofenceGeometryDao: GeofenceGeometryDao
    abstract val geofencePointDao: GeofencePointDao
    abstract val parkingIncentiveDao: ParkingIncentiveDao
    abstract val ridingZoneRuleDao: RidingZoneRuleDao
    abstract val geofenceDao: GeofenceDao

}
