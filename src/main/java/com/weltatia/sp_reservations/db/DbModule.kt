/*
 * Registers a Koin module that builds one Room database and exposes it, its DAOs and a repository
 * as singletons. Every DAO binding reads a property of the same LinkDatabase instance, so all of
 * them share one database and one schema version. The repository receives five DAOs plus the
 * database itself. getDatabase sets the on-disk file name and the upgrade path Room applies when
 * the stored schema version is older than the current one.
 */
package com.weltatia.sp_reservations.db

import android.content.Context
import androidx.room.Room
import com.weltatia.sp_reservations.db.migrations.AddTypeColumnToHistoryMigration
import com.weltatia.sp_reservations.db.migrations.GeofenceMigrationFrom15To16
import com.weltatia.sp_reservations.db.migrations.GeofenceMigrationFrom26To27
import com.weltatia.sp_reservations.db.migrations.GeofencesMigration
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom12To13
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom13To14
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom14To15
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom17To18
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom25To26
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom3To4
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom4To5
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom5To6
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom7To8
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom8To9
import com.weltatia.sp_reservations.db.migrations.HistoryMigrationFrom9To10
import com.weltatia.sp_reservations.db.migrations.PaymentAddPassColumnMigration
import com.weltatia.sp_reservations.db.migrations.PaymentMigrationFrom19To20
import com.weltatia.sp_reservations.db.migrations.PaymentMigrationFrom20To21
import com.weltatia.sp_reservations.db.migrations.PaymentMigrationFrom21To22
import com.weltatia.sp_reservations.db.migrations.RidingZoneMigrationFrom6To7
import com.weltatia.sp_reservations.db.migrations.RidingZoneRuleMigrationFrom10To11
import org.koin.dsl.module

val dbModule = module {
  // Koin creates this lazily on first request and then reuses it; the Context argument is resolved
  // from the Koin graph.
  single<LinkDatabase> { getDatabase(get()) }
  single<PaymentDao> { get<LinkDatabase>().paymentDao }
  single<HistoryDao> { get<LinkDatabase>().historyDao }
  single<GeofenceDao> { get<LinkDatabase>().geofenceDao }
  single<PolygonDao> { get<LinkDatabase>().polygonDao }
  single<RidingZoneRuleDao> { get<LinkDatabase>().ridingZoneRuleDao }
  single<GeofenceGeometryDao> { get<LinkDatabase>().geofenceGeometryDao }
  single<GeofenceAreaDao> { get<LinkDatabase>().geofenceAreaDao }
  single<GeofencePointDao> { get<LinkDatabase>().geofencePointDao }
  single<ParkingIncentiveDao> { get<LinkDatabase>().parkingIncentiveDao }
  // The DAOs and the database are passed positionally, so this order must match the
  // DatabaseRepository constructor's parameter order.
  single<LocalRepository> {
    DatabaseRepository(
      get<PaymentDao>(),
      get<HistoryDao>(),
      get<GeofenceDao>(),
      get<RidingZoneRuleDao>(),
      get<ParkingIncentiveDao>(),
      get<PolygonDao>(),
      get<LinkDatabase>()
    )
  }
  // With no explicit type argument, Koin binds this under the property's declared type.
  single { get<LinkDatabase>().excludedReservationDao }
}

/**
 * Room picks migrations by their start and end versions, not by the order of these calls. If no
 * chain of registered migrations links the stored version to the current one,
 * fallbackToDestructiveMigration drops and recreates all tables, so every stored row is lost
 * rather than the app crashing. The name "link-db" selects the on-disk file, and changing it
 * starts a new, empty database.
 */
private fun getDatabase(context: Context): LinkDatabase {
  return Room.databaseBuilder(context, LinkDatabase::class.java, "link-db")
    .fallbackToDestructiveMigration()
    .addMigrations(GeofencesMigration())
    .addMigrations(HistoryMigrationFrom3To4())
    .addMigrations(HistoryMigrationFrom4To5())
    .addMigrations(HistoryMigrationFrom5To6())
    .addMigrations(RidingZoneMigrationFrom6To7())
    .addMigrations(HistoryMigrationFrom7To8())
    .addMigrations(HistoryMigrationFrom8To9())
    .addMigrations(HistoryMigrationFrom9To10())
    .addMigrations(RidingZoneRuleMigrationFrom10To11())
    .addMigrations(HistoryMigrationFrom12To13())
    .addMigrations(HistoryMigrationFrom13To14())
    .addMigrations(HistoryMigrationFrom14To15())
    .addMigrations(GeofenceMigrationFrom15To16())
    .addMigrations(AddTypeColumnToHistoryMigration())
    .addMigrations(HistoryMigrationFrom17To18())
    .addMigrations(PaymentAddPassColumnMigration())
    .addMigrations(PaymentMigrationFrom19To20())
    .addMigrations(PaymentMigrationFrom20To21())
    .addMigrations(PaymentMigrationFrom21To22())
    .addMigrations(HistoryMigrationFrom25To26())
    .addMigrations(GeofenceMigrationFrom26To27())
    .build()
}
