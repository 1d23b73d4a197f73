/*
 * Defines the SQLite schema for payments, trip history, a nested geofence structure and excluded
 * reservations, and hands out one lazily built DAO for each area. Room calls createOpenHelper
 * once, and the RoomOpenHelper delegate built there creates the ten tables on a fresh file, drops
 * them when the schema is rebuilt, and checks each live table against an expected description of
 * its columns, indexes and foreign keys. createInvalidationTracker names the same ten tables so
 * observers hear of writes, and clearAllTables empties them in one transaction. A change to any
 * table therefore has to be made in createAllTables, dropAllTables, onValidateSchema, the tracker
 * list and clearAllTables together.
 */
package com.weltatia.sp_reservations.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass of LinkDatabase: each abstract DAO getter is answered with a cached
 * implementation, and each schema hook with fixed SQL that matches the entity classes named in the
 * validation messages below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LinkDatabase_Impl extends LinkDatabase {
  // Each DAO field starts null and is filled at most once by its getter; volatile makes an
  // instance published by one thread fully visible to the unlocked first read in the getter on
  // another thread.
  private volatile PaymentDao _paymentDao;

  private volatile HistoryDao _historyDao;

  private volatile GeofenceDao _geofenceDao;

  private volatile GeofenceGeometryDao _geofenceGeometryDao;

  private volatile GeofenceAreaDao _geofenceAreaDao;

  private volatile GeofencePointDao _geofencePointDao;

  private volatile PolygonDao _polygonDao;

  private volatile RidingZoneRuleDao _ridingZoneRuleDao;

  private volatile ParkingIncentiveDao _parkingIncentiveDao;

  // Last of the ten cached DAOs, one per table, all following the same lazy pattern under the same
  // lock.
  private volatile ExcludedReservationDao _excludedReservationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 27 goes to the delegate, and RoomOpenHelper compares it with the file's
    // stored version to choose between create, migrate or plain open. The first trailing string is
    // the identity hash that createAllTables writes into room_master_table; on open,
    // RoomOpenHelper compares the stored value with it and then with the second string before it
    // refuses the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(27) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every payment column is nullable, the AUTOINCREMENT key included, so an insert may leave
        // any field empty; totalAmount, tax and taxTotal are TEXT while flatFee, subtotal and the
        // other fees are INTEGER, and onValidateSchema expects exactly these affinities.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment` (`payment_history_id` INTEGER PRIMARY KEY AUTOINCREMENT, `vehicleShortcode` TEXT, `totalAmount` TEXT, `createdDate` TEXT, `tripEstimateCost` INTEGER, `discountAmount` INTEGER, `trip_history_id` INTEGER, `duration` INTEGER, `feeType` TEXT, `coupons` TEXT, `currency` TEXT, `flatFee` INTEGER, `timeUnitFee` INTEGER, `distanceUnitFee` INTEGER, `subtotal` INTEGER, `tax` TEXT, `fees` TEXT, `taxTotal` TEXT, `paymentMethod` TEXT, `paymentItem` TEXT, `status` TEXT, `passDeduction` INTEGER, `passOfferType` TEXT, `freeRideTimeLimit` INTEGER, `pass_expiration_date` TEXT, `invoice` TEXT, `minFareTimeLimit` INTEGER, `minFareValue` INTEGER)");
        // Non-unique, so several payment rows may carry the same trip_history_id; lookups by trip
        // use the index instead of scanning the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_trip_history_id` ON `payment` (`trip_history_id`)");
        // payment_id is the only NOT NULL column here, so a history row cannot be inserted without
        // it while every other field stays optional.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `created` TEXT, `total_amount` INTEGER, `history_id` TEXT, `payment_id` INTEGER NOT NULL, `currency` TEXT, `type` TEXT, `receipt_id` TEXT)");
        // Unique index makes history_id a natural key: a second row with the same text fails the
        // constraint unless the DAO's conflict strategy says otherwise, while any number of rows
        // with NULL history_id are allowed because SQLite treats NULLs as distinct in unique
        // indexes.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_history_id` ON `history` (`history_id`)");
        // Top of the geofence structure: all columns but created are NOT NULL, and the text
        // geofenceID has no index, unlike the integer key geofence_id that child rows point at.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofences` (`geofence_id` INTEGER PRIMARY KEY AUTOINCREMENT, `created` TEXT, `fleet` TEXT NOT NULL, `isOperationalZone` INTEGER NOT NULL, `modified` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `geofenceID` TEXT NOT NULL)");
        // Riding zone rules hang off a geofence through parent_geofence_id; with no FOREIGN KEY
        // clause, SQLite neither checks that the parent exists nor removes children when it is
        // deleted. noParking is required, while limitedParking and allowParking may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ridingZones` (`riding_zone_id` INTEGER PRIMARY KEY AUTOINCREMENT, `active` INTEGER NOT NULL, `label` TEXT NOT NULL, `market` TEXT, `speedLimit` REAL, `noParking` INTEGER NOT NULL, `limitedParking` INTEGER, `allowParking` INTEGER, `parent_geofence_id` INTEGER NOT NULL)");
        // Non-unique: one geofence may own any number of riding zone rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ridingZones_parent_geofence_id` ON `ridingZones` (`parent_geofence_id`)");
        // Each polygon stores its type and geometry as NOT NULL text and points back to a geofence
        // by integer id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `polygons` (`polygon_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `geometry` TEXT NOT NULL, `parent_geofence_id` INTEGER NOT NULL)");
        // Unique on parent_geofence_id, so a geofence has at most one polygon; inserting a second
        // for the same geofence fails the constraint.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_polygons_parent_geofence_id` ON `polygons` (`parent_geofence_id`)");
        // Geometry rows sit one level below polygons, linked by parent_polygon_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence_geometries` (`geofence_geometry_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `parent_polygon_id` INTEGER NOT NULL)");
        // Unique again: at most one geometry per polygon, which with the index above gives a
        // one-to-one chain from geofence to geometry.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geofence_geometries_parent_polygon_id` ON `geofence_geometries` (`parent_polygon_id`)");
        // geofence_aries holds the areas of a geometry, each row being only a key and its parent
        // link; the table name is spelled this way in every statement of this class, so renaming
        // it means changing each occurrence.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence_aries` (`geofence_area_id` INTEGER PRIMARY KEY AUTOINCREMENT, `parent_geofence_geometry_id` INTEGER NOT NULL)");
        // Non-unique: a geometry may own many areas.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_geofence_aries_parent_geofence_geometry_id` ON `geofence_aries` (`parent_geofence_geometry_id`)");
        // Points carry required lat and lon as REAL; apart from the increasing AUTOINCREMENT key,
        // no column records a point's position within its area.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence_points` (`geofence_point_id` INTEGER PRIMARY KEY AUTOINCREMENT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `parent_geofence_area_id` INTEGER NOT NULL)");
        // Non-unique: an area may hold many points, fetched through this index by
        // parent_geofence_area_id.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_geofence_points_parent_geofence_area_id` ON `geofence_points` (`parent_geofence_area_id`)");
        // Incentives link to a riding zone rule by parent_riding_zone_rule_id; amount, currency
        // and the text parkingIncentivesID are all required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parkingIncentives` (`parking_incentive_id` INTEGER PRIMARY KEY AUTOINCREMENT, `amount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `parkingIncentivesID` TEXT NOT NULL, `parent_riding_zone_rule_id` INTEGER NOT NULL)");
        // Unique on the parent id, so each riding zone rule has at most one parking incentive.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_parkingIncentives_parent_riding_zone_rule_id` ON `parkingIncentives` (`parent_riding_zone_rule_id`)");
        // No index and no unique constraint, so the same groupReservationId and reservationId pair
        // can be stored twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `excluded_reservations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupReservationId` TEXT NOT NULL, `reservationId` TEXT NOT NULL)");
        // Room reads this table on later opens to learn which schema the file holds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row, so running createAllTables again after a
        // rebuild still leaves exactly one hash; the value must equal the first hash passed to
        // RoomOpenHelper, or opening fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b68745efadbc3802db6ac63d42eca3df')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `payment`");
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `geofences`");
        _db.execSQL("DROP TABLE IF EXISTS `ridingZones`");
        _db.execSQL("DROP TABLE IF EXISTS `polygons`");
        _db.execSQL("DROP TABLE IF EXISTS `geofence_geometries`");
        _db.execSQL("DROP TABLE IF EXISTS `geofence_aries`");
        _db.execSQL("DROP TABLE IF EXISTS `geofence_points`");
        _db.execSQL("DROP TABLE IF EXISTS `parkingIncentives`");
        _db.execSQL("DROP TABLE IF EXISTS `excluded_reservations`");
        // mCallbacks may be null when no callback was registered on the builder; each registered
        // callback is told of the data loss only after every table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in RoomDatabase's mDatabase field before the tracker or any
        // callback can touch it.
        mDatabase = _db;
        // Prepares the invalidation tracker's bookkeeping on this connection before callbacks run,
        // so writes made inside onOpen callbacks are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS synchronisation triggers before migrations alter any table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 28 matches the payment column count. Each Column takes name, type affinity, NOT
        // NULL flag, position in the primary key (1 for the key, 0 otherwise) and default value;
        // every payment column passes false for NOT NULL, mirroring the DDL.
        final HashMap<String, TableInfo.Column> _columnsPayment = new HashMap<String, TableInfo.Column>(28);
        // The key is expected as nullable because the DDL declares INTEGER PRIMARY KEY
        // AUTOINCREMENT without NOT NULL; adding NOT NULL on one side only fails validation.
        _columnsPayment.put("payment_history_id", new TableInfo.Column("payment_history_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("vehicleShortcode", new TableInfo.Column("vehicleShortcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("totalAmount", new TableInfo.Column("totalAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("tripEstimateCost", new TableInfo.Column("tripEstimateCost", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("discountAmount", new TableInfo.Column("discountAmount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("trip_history_id", new TableInfo.Column("trip_history_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("feeType", new TableInfo.Column("feeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("coupons", new TableInfo.Column("coupons", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("flatFee", new TableInfo.Column("flatFee", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("timeUnitFee", new TableInfo.Column("timeUnitFee", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("distanceUnitFee", new TableInfo.Column("distanceUnitFee", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("subtotal", new TableInfo.Column("subtotal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("tax", new TableInfo.Column("tax", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("fees", new TableInfo.Column("fees", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("taxTotal", new TableInfo.Column("taxTotal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("paymentMethod", new TableInfo.Column("paymentMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("paymentItem", new TableInfo.Column("paymentItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("passDeduction", new TableInfo.Column("passDeduction", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("passOfferType", new TableInfo.Column("passOfferType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("freeRideTimeLimit", new TableInfo.Column("freeRideTimeLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("pass_expiration_date", new TableInfo.Column("pass_expiration_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("invoice", new TableInfo.Column("invoice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("minFareTimeLimit", new TableInfo.Column("minFareTimeLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("minFareValue", new TableInfo.Column("minFareValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table in this schema declares a foreign key, so every expected set is empty, and a
        // live table that had gained one would not match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayment = new HashSet<TableInfo.Index>(1);
        // Index name, unique flag, column list and sort order must all match the CREATE INDEX
        // statement; renaming the index in only one place fails validation.
        _indicesPayment.add(new TableInfo.Index("index_payment_trip_history_id", false, Arrays.asList("trip_history_id"), Arrays.asList("ASC")));
        final TableInfo _infoPayment = new TableInfo("payment", _columnsPayment, _foreignKeysPayment, _indicesPayment);
        // Reads the live table's columns, foreign keys and indexes from the open file; a missing
        // table reads back with no columns and so fails the comparison.
        final TableInfo _existingPayment = TableInfo.read(_db, "payment");
        if (!_infoPayment.equals(_existingPayment)) {
          // The message gives the table name, the entity class in parentheses, then the expected
          // and found descriptions, which is what appears when opening fails.
          return new RoomOpenHelper.ValidationResult(false, "payment(com.weltatia.sp_reservations.models.entity.PaymentEntity).\n"
                  + " Expected:\n" + _infoPayment + "\n"
                  + " Found:\n" + _existingPayment);
        }
        // Capacity 8 for the eight history columns.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(8);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("total_amount", new TableInfo.Column("total_amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("history_id", new TableInfo.Column("history_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only required history column; changing this flag without changing the DDL makes
        // every open fail validation.
        _columnsHistory.put("payment_id", new TableInfo.Column("payment_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("receipt_id", new TableInfo.Column("receipt_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(1);
        // true marks the index unique, matching CREATE UNIQUE INDEX on history_id.
        _indicesHistory.add(new TableInfo.Index("index_history_history_id", true, Arrays.asList("history_id"), Arrays.asList("ASC")));
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.weltatia.sp_reservations.models.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        // Seven of the eight geofence columns are expected NOT NULL; only created may be NULL.
        final HashMap<String, TableInfo.Column> _columnsGeofences = new HashMap<String, TableInfo.Column>(8);
        _columnsGeofences.put("geofence_id", new TableInfo.Column("geofence_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("fleet", new TableInfo.Column("fleet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("isOperationalZone", new TableInfo.Column("isOperationalZone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofences.put("geofenceID", new TableInfo.Column("geofenceID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofences = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 0 because geofences has no index; adding one to createAllTables means adding it
        // here as well.
        final HashSet<TableInfo.Index> _indicesGeofences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeofences = new TableInfo("geofences", _columnsGeofences, _foreignKeysGeofences, _indicesGeofences);
        final TableInfo _existingGeofences = TableInfo.read(_db, "geofences");
        if (!_infoGeofences.equals(_existingGeofences)) {
          return new RoomOpenHelper.ValidationResult(false, "geofences(com.weltatia.sp_reservations.models.entity.geofence.GeofenceEntity).\n"
                  + " Expected:\n" + _infoGeofences + "\n"
                  + " Found:\n" + _existingGeofences);
        }
        // Expected riding zone columns: active, label, noParking and the parent link are required;
        // market, speedLimit, limitedParking and allowParking are not.
        final HashMap<String, TableInfo.Column> _columnsRidingZones = new HashMap<String, TableInfo.Column>(9);
        _columnsRidingZones.put("riding_zone_id", new TableInfo.Column("riding_zone_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("market", new TableInfo.Column("market", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("speedLimit", new TableInfo.Column("speedLimit", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("noParking", new TableInfo.Column("noParking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("limitedParking", new TableInfo.Column("limitedParking", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("allowParking", new TableInfo.Column("allowParking", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRidingZones.put("parent_geofence_id", new TableInfo.Column("parent_geofence_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRidingZones = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRidingZones = new HashSet<TableInfo.Index>(1);
        // Non-unique expectation, matching the plain CREATE INDEX on parent_geofence_id.
        _indicesRidingZones.add(new TableInfo.Index("index_ridingZones_parent_geofence_id", false, Arrays.asList("parent_geofence_id"), Arrays.asList("ASC")));
        final TableInfo _infoRidingZones = new TableInfo("ridingZones", _columnsRidingZones, _foreignKeysRidingZones, _indicesRidingZones);
        final TableInfo _existingRidingZones = TableInfo.read(_db, "ridingZones");
        if (!_infoRidingZones.equals(_existingRidingZones)) {
          // The ridingZones table belongs to RidingZoneRuleEntity, as this message shows, which is
          // why its DAO is getRidingZoneRuleDao.
          return new RoomOpenHelper.ValidationResult(false, "ridingZones(com.weltatia.sp_reservations.models.entity.geofence.RidingZoneRuleEntity).\n"
                  + " Expected:\n" + _infoRidingZones + "\n"
                  + " Found:\n" + _existingRidingZones);
        }
        // Four polygon columns, all but the key required.
        final HashMap<String, TableInfo.Column> _columnsPolygons = new HashMap<String, TableInfo.Column>(4);
        _columnsPolygons.put("polygon_id", new TableInfo.Column("polygon_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolygons.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolygons.put("geometry", new TableInfo.Column("geometry", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolygons.put("parent_geofence_id", new TableInfo.Column("parent_geofence_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPolygons = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPolygons = new HashSet<TableInfo.Index>(1);
        // Unique flag true, enforcing one polygon per geofence in the live file as well.
        _indicesPolygons.add(new TableInfo.Index("index_polygons_parent_geofence_id", true, Arrays.asList("parent_geofence_id"), Arrays.asList("ASC")));
        final TableInfo _infoPolygons = new TableInfo("polygons", _columnsPolygons, _foreignKeysPolygons, _indicesPolygons);
        final TableInfo _existingPolygons = TableInfo.read(_db, "polygons");
        if (!_infoPolygons.equals(_existingPolygons)) {
          return new RoomOpenHelper.ValidationResult(false, "polygons(com.weltatia.sp_reservations.models.entity.geofence.PolygonEntity).\n"
                  + " Expected:\n" + _infoPolygons + "\n"
                  + " Found:\n" + _existingPolygons);
        }
        final HashMap<String, TableInfo.Column> _columnsGeofenceGeometries = new HashMap<String, TableInfo.Column>(3);
        _columnsGeofenceGeometries.put("geofence_geometry_id", new TableInfo.Column("geofence_geometry_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofenceGeometries.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofenceGeometries.put("parent_polygon_id", new TableInfo.Column("parent_polygon_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofenceGeometries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeofenceGeometries = new HashSet<TableInfo.Index>(1);
        // Unique on parent_polygon_id, matching the DDL's one-geometry-per-polygon rule.
        _indicesGeofenceGeometries.add(new TableInfo.Index("index_geofence_geometries_parent_polygon_id", true, Arrays.asList("parent_polygon_id"), Arrays.asList("ASC")));
        final TableInfo _infoGeofenceGeometries = new TableInfo("geofence_geometries", _columnsGeofenceGeometries, _foreignKeysGeofenceGeometries, _indicesGeofenceGeometries);
        final TableInfo _existingGeofenceGeometries = TableInfo.read(_db, "geofence_geometries");
        if (!_infoGeofenceGeometries.equals(_existingGeofenceGeometries)) {
          return new RoomOpenHelper.ValidationResult(false, "geofence_geometries(com.weltatia.sp_reservations.models.entity.geofence.GeofenceGeometryEntity).\n"
                  + " Expected:\n" + _infoGeofenceGeometries + "\n"
                  + " Found:\n" + _existingGeofenceGeometries);
        }
        // Only two columns: the area key and its required link to a geometry.
        final HashMap<String, TableInfo.Column> _columnsGeofenceAries = new HashMap<String, TableInfo.Column>(2);
        _columnsGeofenceAries.put("geofence_area_id", new TableInfo.Column("geofence_area_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofenceAries.put("parent_geofence_geometry_id", new TableInfo.Column("parent_geofence_geometry_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofenceAries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeofenceAries = new HashSet<TableInfo.Index>(1);
        // Non-unique: many areas per geometry.
        _indicesGeofenceAries.add(new TableInfo.Index("index_geofence_aries_parent_geofence_geometry_id", false, Arrays.asList("parent_geofence_geometry_id"), Arrays.asList("ASC")));
        final TableInfo _infoGeofenceAries = new TableInfo("geofence_aries", _columnsGeofenceAries, _foreignKeysGeofenceAries, _indicesGeofenceAries);
        final TableInfo _existingGeofenceAries = TableInfo.read(_db, "geofence_aries");
        if (!_infoGeofenceAries.equals(_existingGeofenceAries)) {
          return new RoomOpenHelper.ValidationResult(false, "geofence_aries(com.weltatia.sp_reservations.models.entity.geofence.GeofenceAreaEntity).\n"
                  + " Expected:\n" + _infoGeofenceAries + "\n"
                  + " Found:\n" + _existingGeofenceAries);
        }
        final HashMap<String, TableInfo.Column> _columnsGeofencePoints = new HashMap<String, TableInfo.Column>(4);
        _columnsGeofencePoints.put("geofence_point_id", new TableInfo.Column("geofence_point_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // lat and lon are expected as REAL and NOT NULL, so a point cannot be stored without both
        // coordinates.
        _columnsGeofencePoints.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofencePoints.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeofencePoints.put("parent_geofence_area_id", new TableInfo.Column("parent_geofence_area_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofencePoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeofencePoints = new HashSet<TableInfo.Index>(1);
        _indicesGeofencePoints.add(new TableInfo.Index("index_geofence_points_parent_geofence_area_id", false, Arrays.asList("parent_geofence_area_id"), Arrays.asList("ASC")));
        final TableInfo _infoGeofencePoints = new TableInfo("geofence_points", _columnsGeofencePoints, _foreignKeysGeofencePoints, _indicesGeofencePoints);
        final TableInfo _existingGeofencePoints = TableInfo.read(_db, "geofence_points");
        if (!_infoGeofencePoints.equals(_existingGeofencePoints)) {
          return new RoomOpenHelper.ValidationResult(false, "geofence_points(com.weltatia.sp_reservations.models.entity.geofence.GeofencePointEntity).\n"
                  + " Expected:\n" + _infoGeofencePoints + "\n"
                  + " Found:\n" + _existingGeofencePoints);
        }
        // Five incentive columns, all but the key required.
        final HashMap<String, TableInfo.Column> _columnsParkingIncentives = new HashMap<String, TableInfo.Column>(5);
        _columnsParkingIncentives.put("parking_incentive_id", new TableInfo.Column("parking_incentive_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingIncentives.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingIncentives.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingIncentives.put("parkingIncentivesID", new TableInfo.Column("parkingIncentivesID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingIncentives.put("parent_riding_zone_rule_id", new TableInfo.Column("parent_riding_zone_rule_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkingIncentives = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkingIncentives = new HashSet<TableInfo.Index>(1);
        // Unique on parent_riding_zone_rule_id, so one incentive per rule.
        _indicesParkingIncentives.add(new TableInfo.Index("index_parkingIncentives_parent_riding_zone_rule_id", true, Arrays.asList("parent_riding_zone_rule_id"), Arrays.asList("ASC")));
        final TableInfo _infoParkingIncentives = new TableInfo("parkingIncentives", _columnsParkingIncentives, _foreignKeysParkingIncentives, _indicesParkingIncentives);
        final TableInfo _existingParkingIncentives = TableInfo.read(_db, "parkingIncentives");
        if (!_infoParkingIncentives.equals(_existingParkingIncentives)) {
          return new RoomOpenHelper.ValidationResult(false, "parkingIncentives(com.weltatia.sp_reservations.models.entity.geofence.ParkingIncentiveEntity).\n"
                  + " Expected:\n" + _infoParkingIncentives + "\n"
                  + " Found:\n" + _existingParkingIncentives);
        }
        final HashMap<String, TableInfo.Column> _columnsExcludedReservations = new HashMap<String, TableInfo.Column>(3);
        _columnsExcludedReservations.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcludedReservations.put("groupReservationId", new TableInfo.Column("groupReservationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcludedReservations.put("reservationId", new TableInfo.Column("reservationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExcludedReservations = new HashSet<TableInfo.ForeignKey>(0);
        // No indexes expected, matching the bare CREATE TABLE for excluded_reservations.
        final HashSet<TableInfo.Index> _indicesExcludedReservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExcludedReservations = new TableInfo("excluded_reservations", _columnsExcludedReservations, _foreignKeysExcludedReservations, _indicesExcludedReservations);
        final TableInfo _existingExcludedReservations = TableInfo.read(_db, "excluded_reservations");
        if (!_infoExcludedReservations.equals(_existingExcludedReservations)) {
          return new RoomOpenHelper.ValidationResult(false, "excluded_reservations(com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity).\n"
                  + " Expected:\n" + _infoExcludedReservations + "\n"
                  + " Found:\n" + _existingExcludedReservations);
        }
        // Reached only when all ten tables matched, so Room goes ahead with the open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b68745efadbc3802db6ac63d42eca3df", "77f2f2367d5cb41c73ab23debedd6a48");
    // Passes Room's context and database name with the callback above, so every create, upgrade
    // and open event on the file reaches RoomOpenHelper; a null name makes the database in-memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the SQLite helper type can be changed there without
    // touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names must match the table names exactly; a table left out of this list would never notify
    // observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "payment","history","geofences","ridingZones","polygons","geofence_geometries","geofence_aries","geofence_points","parkingIncentives","excluded_reservations");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten DELETEs share one transaction, so a failure partway rolls every table back; their
      // order does not matter because no foreign keys link the tables.
      super.beginTransaction();
      // DELETE keeps the AUTOINCREMENT counters in sqlite_sequence, so if the last payment id was
      // 50, the next insert after clearing gets 51, not 1.
      _db.execSQL("DELETE FROM `payment`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `geofences`");
      _db.execSQL("DELETE FROM `ridingZones`");
      _db.execSQL("DELETE FROM `polygons`");
      _db.execSQL("DELETE FROM `geofence_geometries`");
      _db.execSQL("DELETE FROM `geofence_aries`");
      _db.execSQL("DELETE FROM `geofence_points`");
      _db.execSQL("DELETE FROM `parkingIncentives`");
      _db.execSQL("DELETE FROM `excluded_reservations`");
      // Without this mark, endTransaction would roll back all the deletes.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM; the cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when clearAllTables is called within an outer
      // transaction the rows are deleted but the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PaymentDao.class, PaymentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeofenceDao.class, GeofenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeofenceGeometryDao.class, GeofenceGeometryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeofenceAreaDao.class, GeofenceAreaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeofencePointDao.class, GeofencePointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PolygonDao.class, PolygonDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RidingZoneRuleDao.class, RidingZoneRuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ParkingIncentiveDao.class, ParkingIncentiveDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExcludedReservationDao.class, ExcludedReservationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns a fixed-size empty list, so every schema change relies on migrations given to the
    // builder or on a rebuild.
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public PaymentDao getPaymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDao_Impl(this);
        }
        return _paymentDao;
      }
    }
  }

  @Override
  public HistoryDao getHistoryDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public GeofenceDao getGeofenceDao() {
    if (_geofenceDao != null) {
      return _geofenceDao;
    } else {
      synchronized(this) {
        if(_geofenceDao == null) {
          _geofenceDao = new GeofenceDao_Impl(this);
        }
        return _geofenceDao;
      }
    }
  }

  @Override
  public GeofenceGeometryDao getGeofenceGeometryDao() {
    if (_geofenceGeometryDao != null) {
      return _geofenceGeometryDao;
    } else {
      synchronized(this) {
        if(_geofenceGeometryDao == null) {
          _geofenceGeometryDao = new GeofenceGeometryDao_Impl(this);
        }
        return _geofenceGeometryDao;
      }
    }
  }

  @Override
  public GeofenceAreaDao getGeofenceAreaDao() {
    if (_geofenceAreaDao != null) {
      return _geofenceAreaDao;
    } else {
      synchronized(this) {
        if(_geofenceAreaDao == null) {
          _geofenceAreaDao = new GeofenceAreaDao_Impl(this);
        }
        return _geofenceAreaDao;
      }
    }
  }

  @Override
  public GeofencePointDao getGeofencePointDao() {
    if (_geofencePointDao != null) {
      return _geofencePointDao;
    } else {
      synchronized(this) {
        if(_geofencePointDao == null) {
          _geofencePointDao = new GeofencePointDao_Impl(this);
        }
        return _geofencePointDao;
      }
    }
  }

  @Override
  public PolygonDao getPolygonDao() {
    if (_polygonDao != null) {
      return _polygonDao;
    } else {
      synchronized(this) {
        if(_polygonDao == null) {
          _polygonDao = new PolygonDao_Impl(this);
        }
        return _polygonDao;
      }
    }
  }

  @Override
  public RidingZoneRuleDao getRidingZoneRuleDao() {
    if (_ridingZoneRuleDao != null) {
      return _ridingZoneRuleDao;
    } else {
      synchronized(this) {
        if(_ridingZoneRuleDao == null) {
          _ridingZoneRuleDao = new RidingZoneRuleDao_Impl(this);
        }
        return _ridingZoneRuleDao;
      }
    }
  }

  @Override
  public ParkingIncentiveDao getParkingIncentiveDao() {
    if (_parkingIncentiveDao != null) {
      return _parkingIncentiveDao;
    } else {
      synchronized(this) {
        if(_parkingIncentiveDao == null) {
          _parkingIncentiveDao = new ParkingIncentiveDao_Impl(this);
        }
        return _parkingIncentiveDao;
      }
    }
  }

  @Override
  public ExcludedReservationDao getExcludedReservationDao() {
    if (_excludedReservationDao != null) {
      return _excludedReservationDao;
    } else {
      synchronized(this) {
        if(_excludedReservationDao == null) {
          _excludedReservationDao = new ExcludedReservationDao_Impl(this);
        }
        return _excludedReservationDao;
      }
    }
  }
}
