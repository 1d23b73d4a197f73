/*
 * Keeps geofence rows in a Room-managed SQLite table and reads them back, alone or with their
 * riding-zone rules, parking incentives and polygons attached. Most operations take a Continuation
 * and run their work in a Callable through CoroutinesRoom.execute, which hands the result back
 * through that Continuation. Writes use two insertion adapters and two reusable delete statements,
 * all built once in the constructor against the same database. The list queries make two passes
 * over the geofence cursor. The first pass collects each geofence_id into keyed maps. Helper
 * methods then fill those maps from the ridingZones and polygons tables, and fill ridingZones in
 * turn from parkingIncentives, before the second pass assembles the DBGeofence results.
 */
package com.weltatia.sp_reservations.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weltatia.sp_reservations.models.entity.geofence.DBGeofence;
import com.weltatia.sp_reservations.models.entity.geofence.DBPolygon;
import com.weltatia.sp_reservations.models.entity.geofence.DBRidingZoneRule;
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceEntity;
import com.weltatia.sp_reservations.models.entity.geofence.ParkingIncentiveEntity;
import com.weltatia.sp_reservations.models.entity.geofence.PolygonEntity;
import com.weltatia.sp_reservations.models.entity.geofence.RidingZoneRuleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GeofenceDao_Impl implements GeofenceDao {
    /**
     * Database every statement and cursor here runs against; its beginTransaction and
     * endTransaction calls bracket each write and the getGeofences read.
     */
    private final RoomDatabase db;

    /**
     * Binds a GeofenceEntity into INSERT OR IGNORE and is used only by the single-item insert, so
     * a row that breaks a constraint is skipped without throwing.
     */
    private final EntityInsertionAdapter<GeofenceEntity> insertIgnoreAdapter;

    /**
     * Binds the same eight columns into INSERT OR ABORT and is used only by the array insert. A
     * conflict throws, and because that insert runs inside a transaction that is then never marked
     * successful, none of the array's rows are kept.
     */
    private final EntityInsertionAdapter<GeofenceEntity> insertAbortAdapter;

    /**
     * Reusable DELETE of every geofence row; each use must pair acquire with release so the pooled
     * statement can be handed out again.
     */
    private final SharedSQLiteStatement clearTableStatement;

    /**
     * Reusable DELETE filtered on the text geofenceID column, with its single parameter bound
     * fresh on each call.
     */
    private final SharedSQLiteStatement clearByGeofenceIdStatement;

  /**
   * Both adapters bind placeholders 1 to 8 in the column order written in their SQL, so adding or
   * reordering a column means changing createQuery and bind together in both adapters.
   */
  public GeofenceDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertIgnoreAdapter = new EntityInsertionAdapter<GeofenceEntity>(db) {
      @Override
      public String createQuery() {
        // Placeholder positions map as 1 geofence_id, 2 created, 3 fleet, 4 isOperationalZone, 5
        // modified, 6 name, 7 url, 8 geofenceID, which is the order the bind method below follows.
        return "INSERT OR IGNORE INTO `geofences` (`geofence_id`,`created`,`fleet`,`isOperationalZone`,`modified`,`name`,`url`,`geofenceID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GeofenceEntity value) {
        // Each nullable field binds SQL NULL when it is absent, because bindString and bindLong
        // take values that cannot carry a null.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getCreated() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCreated());
        }
        if (value.getFleet() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFleet());
        }
        // The boolean is stored as the integer 1 or 0. The read paths turn any non-zero value back
        // into true, so a stored 2 would also read as true.
        final int _tmp = value.isOperationalZone() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (value.getModified() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModified());
        }
        if (value.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getName());
        }
        if (value.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getUrl());
        }
        if (value.getGeofenceID() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getGeofenceID());
        }
      }
    };
    // Binding identical to the adapter above; only the conflict clause differs, so any change to
    // one adapter's bind order must be copied to the other.
    this.insertAbortAdapter = new EntityInsertionAdapter<GeofenceEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `geofences` (`geofence_id`,`created`,`fleet`,`isOperationalZone`,`modified`,`name`,`url`,`geofenceID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GeofenceEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getCreated() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCreated());
        }
        if (value.getFleet() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFleet());
        }
        final int _tmp = value.isOperationalZone() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (value.getModified() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModified());
        }
        if (value.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getName());
        }
        if (value.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getUrl());
        }
        if (value.getGeofenceID() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getGeofenceID());
        }
      }
    };
    this.clearTableStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes every row in geofences. Rows in ridingZones or polygons that point at these ids
        // are not touched by this statement.
        final String _query = "DELETE FROM geofences";
        return _query;
      }
    };
    this.clearByGeofenceIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // With a null argument the comparison geofenceID = NULL is never true in SQL, so a null id
        // deletes nothing.
        final String _query = "DELETE FROM geofences WHERE geofenceID = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one geofence and returns the row id that insertAndReturnId reports for it. Because the
   * statement is INSERT OR IGNORE, a conflicting row leaves the table unchanged instead of failing
   * the call.
   */
  @Override
  public Object insert(final GeofenceEntity item, final Continuation<? super Long> continuation) {
    // Passing true asks CoroutinesRoom to run the Callable on the database's transaction executor,
    // which matches the explicit transaction opened inside it.
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          final Long _result = insertIgnoreAdapter.insertAndReturnId(item);
          // The transaction is marked successful only once the insert has returned. An exception
          // skips this line, so endTransaction in the finally block rolls the work back.
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts all items in one transaction and returns their row ids as a list in the same order as
   * the array. Any conflict aborts, and the whole array is rolled back.
   */
  @Override
  public Object insert(final GeofenceEntity[] items, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        db.beginTransaction();
        try {
          final List<Long> _result = insertAbortAdapter.insertAndReturnIdsList(items);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in the finally
        // block after it ends, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = clearTableStatement.acquire();
        db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, but the method drops that
          // count and always completes with Unit.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          clearTableStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes the rows whose text geofenceID equals the argument. The numeric geofence_id column is
   * not consulted.
   */
  @Override
  public Object clearGeofencesByGeofenceId(final String geofenceId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = clearByGeofenceIdStatement.acquire();
        // The parameter is bound before the transaction opens. Binding happens on the acquired
        // statement, so it is reset for each call rather than carried over from an earlier one.
        int _argIndex = 1;
        if (geofenceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, geofenceId);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          clearByGeofenceIdStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Loads every geofence with its riding-zone rules, their parking incentives and its polygon. All
   * of these reads happen inside one transaction, so the related queries see the same data as the
   * geofence rows.
   */
  @Override
  public Object getGeofences(final Continuation<? super List<DBGeofence>> continuation) {
    final String _sql = "SELECT * FROM geofences ";
    // Zero bound arguments; the statement comes from Room's pool and is released in the inner
    // finally block once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets cancelling the calling coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<DBGeofence>>() {
      @Override
      public List<DBGeofence> call() throws Exception {
        db.beginTransaction();
        try {
          // This cursor is walked twice, once to collect keys and once to build results, with a
          // rewind in between.
          final Cursor _cursor = DBUtil.query(db, _statement, true, null);
          try {
            // Column positions are looked up by name once before the loops. getColumnIndexOrThrow
            // throws if the table lacks one of these columns, for example after a schema change
            // that is not matched here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
            final int _cursorIndexOfIsOperationalZone = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperationalZone");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceID");
            // Both maps are keyed by geofence_id. The riding-zone map gets one empty list per id,
            // which the fetch helper fills in place. The polygon map gets a null placeholder per
            // id, which its helper replaces with the matching polygon.
            final LongSparseArray<ArrayList<DBRidingZoneRule>> _collectionRidingZones = new LongSparseArray<ArrayList<DBRidingZoneRule>>();
            final LongSparseArray<DBPolygon> _collectionPolygon = new LongSparseArray<DBPolygon>();
            while(_cursor.moveToNext()) {
              // Rows whose geofence_id is NULL get no entry in either map and later end up with an
              // empty rule list and no polygon.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                // When an id repeats, the existing list is reused, so duplicate ids share one list
                // instead of the later row replacing it.
                ArrayList<DBRidingZoneRule> _tmpRidingZonesCollection = _collectionRidingZones.get(_tmpKey);
                if (_tmpRidingZonesCollection == null) {
                  _tmpRidingZonesCollection = new ArrayList<DBRidingZoneRule>();
                  _collectionRidingZones.put(_tmpKey, _tmpRidingZonesCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _collectionPolygon.put(_tmpKey_1, null);
              }
            }
            // Rewinds to before the first row so that the second loop's first moveToNext lands on
            // row 0 again.
            _cursor.moveToPosition(-1);
            // Both fetches have to finish before the second pass, because that pass reads the
            // filled lists and polygons straight out of the maps.
            __fetchRelationshipridingZonesAscomWeltatiaSpReservationsModelsEntityGeofenceRidingZoneRuleEntity(_collectionRidingZones);
            __fetchRelationshippolygonAscomWeltatiaSpReservationsModelsEntityGeofencePolygonEntity(_collectionPolygon);
            // Presized to the row count, since the second pass adds exactly one DBGeofence per
            // cursor row.
            final List<DBGeofence> _result = new ArrayList<DBGeofence>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DBGeofence _item;
              final GeofenceEntity _tmpGeofence;
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpCreated;
              if (_cursor.isNull(_cursorIndexOfCreated)) {
                _tmpCreated = null;
              } else {
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
              }
              final String _tmpFleet;
              if (_cursor.isNull(_cursorIndexOfFleet)) {
                _tmpFleet = null;
              } else {
                _tmpFleet = _cursor.getString(_cursorIndexOfFleet);
              }
              final boolean _tmpIsOperationalZone;
              final int _tmp;
              // isOperationalZone is read without a null check; a NULL column reads as 0 and so
              // becomes false.
              _tmp = _cursor.getInt(_cursorIndexOfIsOperationalZone);
              _tmpIsOperationalZone = _tmp != 0;
              final String _tmpModified;
              if (_cursor.isNull(_cursorIndexOfModified)) {
                _tmpModified = null;
              } else {
                _tmpModified = _cursor.getString(_cursorIndexOfModified);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpGeofenceID;
              if (_cursor.isNull(_cursorIndexOfGeofenceID)) {
                _tmpGeofenceID = null;
              } else {
                _tmpGeofenceID = _cursor.getString(_cursorIndexOfGeofenceID);
              }
              _tmpGeofence = new GeofenceEntity(_tmpId,_tmpCreated,_tmpFleet,_tmpIsOperationalZone,_tmpModified,_tmpName,_tmpUrl,_tmpGeofenceID);
              final ArrayList<DBRidingZoneRule> _tmpRidingZonesCollection_1;
              // Looks the riding-zone list up again by the same key used in the first pass; a row
              // with a NULL id gets null here.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpRidingZonesCollection_1 = _collectionRidingZones.get(_tmpKey_2);
              } else {
                _tmpRidingZonesCollection_1 = null;
              }
              // Every non-null id received a list in the first pass, so this branch is taken only
              // for a row whose geofence_id is NULL. That row gets a fresh empty list and a null
              // polygon, and the polygon map is not consulted.
              if (_tmpRidingZonesCollection_1 == null) {
                _item = new DBGeofence(_tmpGeofence,new ArrayList<DBRidingZoneRule>(),null);
              } else {
                final DBPolygon _tmpPolygon_1;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                  final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                  // The polygon is null when no row in polygons had this geofence as its parent,
                  // because the helper leaves the placeholder untouched in that case.
                  _tmpPolygon_1 = _collectionPolygon.get(_tmpKey_3);
                } else {
                  _tmpPolygon_1 = null;
                }
                _item = new DBGeofence(_tmpGeofence,_tmpRidingZonesCollection_1,_tmpPolygon_1);
              }
              _result.add(_item);
            }
            // Marked successful only after every row has been assembled; an exception during
            // assembly ends the transaction without this mark.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released in this inner finally block,
            // before the outer block ends the transaction.
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * COUNT over the geofence_id column counts only the rows where that column is not NULL, so the
   * result can be lower than the total number of rows.
   */
  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(geofence_id) FROM geofences";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means no transaction executor is used, since this is a single read with
    // nothing to keep consistent with another query.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate query without GROUP BY yields one row, so an empty table gives 0 here
          // rather than null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Runs the query at once on the calling thread and returns the open cursor, with rows ordered by
   * ascending geofence_id. The caller owns the cursor and must close it.
   */
  @Override
  public Cursor getCursorPayments() {
    final String _sql = "SELECT * FROM geofences ORDER BY geofence_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.query(_statement);
  }

  /**
   * Same assembly as getGeofences but filtered on fleet and run without a transaction, so the
   * geofence query and the relation queries are separate reads. A null fleet binds NULL, and since
   * fleet = NULL is never true it returns an empty list.
   */
  @Override
  public Object getGeofencesByFleet(final String fleet,
      final Continuation<? super List<DBGeofence>> continuation) {
    final String _sql = "SELECT * FROM geofences WHERE fleet = ?";
    // Binding happens here on the caller's thread, before the Callable is scheduled; the query is
    // released in the finally block after it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fleet == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fleet);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<DBGeofence>>() {
      @Override
      public List<DBGeofence> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
          final int _cursorIndexOfIsOperationalZone = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperationalZone");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceID");
          final LongSparseArray<ArrayList<DBRidingZoneRule>> _collectionRidingZones = new LongSparseArray<ArrayList<DBRidingZoneRule>>();
          final LongSparseArray<DBPolygon> _collectionPolygon = new LongSparseArray<DBPolygon>();
          // First pass: registers an empty rule list and a null polygon placeholder for each
          // non-null geofence_id, reusing the list when an id repeats.
          while(_cursor.moveToNext()) {
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DBRidingZoneRule> _tmpRidingZonesCollection = _collectionRidingZones.get(_tmpKey);
              if (_tmpRidingZonesCollection == null) {
                _tmpRidingZonesCollection = new ArrayList<DBRidingZoneRule>();
                _collectionRidingZones.put(_tmpKey, _tmpRidingZonesCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _collectionPolygon.put(_tmpKey_1, null);
            }
          }
          // The cursor must be rewound before the fetches and the second pass; without it the
          // assembly loop would start past the last row and return an empty list.
          _cursor.moveToPosition(-1);
          __fetchRelationshipridingZonesAscomWeltatiaSpReservationsModelsEntityGeofenceRidingZoneRuleEntity(_collectionRidingZones);
          __fetchRelationshippolygonAscomWeltatiaSpReservationsModelsEntityGeofencePolygonEntity(_collectionPolygon);
          final List<DBGeofence> _result = new ArrayList<DBGeofence>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DBGeofence _item;
            final GeofenceEntity _tmpGeofence;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final String _tmpFleet;
            if (_cursor.isNull(_cursorIndexOfFleet)) {
              _tmpFleet = null;
            } else {
              _tmpFleet = _cursor.getString(_cursorIndexOfFleet);
            }
            final boolean _tmpIsOperationalZone;
            final int _tmp;
            // A NULL isOperationalZone reads as 0 and becomes false.
            _tmp = _cursor.getInt(_cursorIndexOfIsOperationalZone);
            _tmpIsOperationalZone = _tmp != 0;
            final String _tmpModified;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmpModified = null;
            } else {
              _tmpModified = _cursor.getString(_cursorIndexOfModified);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpGeofenceID;
            if (_cursor.isNull(_cursorIndexOfGeofenceID)) {
              _tmpGeofenceID = null;
            } else {
              _tmpGeofenceID = _cursor.getString(_cursorIndexOfGeofenceID);
            }
            _tmpGeofence = new GeofenceEntity(_tmpId,_tmpCreated,_tmpFleet,_tmpIsOperationalZone,_tmpModified,_tmpName,_tmpUrl,_tmpGeofenceID);
            final ArrayList<DBRidingZoneRule> _tmpRidingZonesCollection_1;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              _tmpRidingZonesCollection_1 = _collectionRidingZones.get(_tmpKey_2);
            } else {
              _tmpRidingZonesCollection_1 = null;
            }
            // Only a row with a NULL geofence_id has no registered list; it gets an empty list and
            // a null polygon.
            if (_tmpRidingZonesCollection_1 == null) {
              _item = new DBGeofence(_tmpGeofence,new ArrayList<DBRidingZoneRule>(),null);
            } else {
              final DBPolygon _tmpPolygon_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                // Null when no polygon row named this geofence as its parent.
                _tmpPolygon_1 = _collectionPolygon.get(_tmpKey_3);
              } else {
                _tmpPolygon_1 = null;
              }
              _item = new DBGeofence(_tmpGeofence,_tmpRidingZonesCollection_1,_tmpPolygon_1);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up a geofence by its numeric geofence_id. Relations are not loaded, and the result is
   * null when no row matches.
   */
  @Override
  public Object getGeofenceById(final long geofenceId,
      final Continuation<? super GeofenceEntity> continuation) {
    final String _sql = "SELECT * FROM geofences WHERE geofence_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, geofenceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<GeofenceEntity>() {
      @Override
      public GeofenceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
          final int _cursorIndexOfIsOperationalZone = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperationalZone");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceID");
          final GeofenceEntity _result;
          // Only the first row is read; any further matches would be ignored.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final String _tmpFleet;
            if (_cursor.isNull(_cursorIndexOfFleet)) {
              _tmpFleet = null;
            } else {
              _tmpFleet = _cursor.getString(_cursorIndexOfFleet);
            }
            final boolean _tmpIsOperationalZone;
            final int _tmp;
            // A NULL isOperationalZone reads as 0 and so becomes false.
            _tmp = _cursor.getInt(_cursorIndexOfIsOperationalZone);
            _tmpIsOperationalZone = _tmp != 0;
            final String _tmpModified;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmpModified = null;
            } else {
              _tmpModified = _cursor.getString(_cursorIndexOfModified);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpGeofenceID;
            if (_cursor.isNull(_cursorIndexOfGeofenceID)) {
              _tmpGeofenceID = null;
            } else {
              _tmpGeofenceID = _cursor.getString(_cursorIndexOfGeofenceID);
            }
            _result = new GeofenceEntity(_tmpId,_tmpCreated,_tmpFleet,_tmpIsOperationalZone,_tmpModified,_tmpName,_tmpUrl,_tmpGeofenceID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up by the text geofenceID column rather than the numeric key. A null argument binds
   * NULL, which matches nothing, so the call returns null.
   */
  @Override
  public Object getGeofenceById(final String geofenceId,
      final Continuation<? super GeofenceEntity> continuation) {
    final String _sql = "SELECT * FROM geofences WHERE geofenceID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (geofenceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, geofenceId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<GeofenceEntity>() {
      @Override
      public GeofenceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
          final int _cursorIndexOfIsOperationalZone = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperationalZone");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceID");
          final GeofenceEntity _result;
          // When several rows share the same geofenceID, only whichever one the cursor returns
          // first is built.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final String _tmpFleet;
            if (_cursor.isNull(_cursorIndexOfFleet)) {
              _tmpFleet = null;
            } else {
              _tmpFleet = _cursor.getString(_cursorIndexOfFleet);
            }
            final boolean _tmpIsOperationalZone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOperationalZone);
            _tmpIsOperationalZone = _tmp != 0;
            final String _tmpModified;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmpModified = null;
            } else {
              _tmpModified = _cursor.getString(_cursorIndexOfModified);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpGeofenceID;
            if (_cursor.isNull(_cursorIndexOfGeofenceID)) {
              _tmpGeofenceID = null;
            } else {
              _tmpGeofenceID = _cursor.getString(_cursorIndexOfGeofenceID);
            }
            _result = new GeofenceEntity(_tmpId,_tmpCreated,_tmpFleet,_tmpIsOperationalZone,_tmpModified,_tmpName,_tmpUrl,_tmpGeofenceID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every column read here maps to a primitive, a boxed number or a
   * String without a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills a map keyed by riding_zone_id with the parking incentive whose
   * parent_riding_zone_rule_id matches each key. Keys without a match keep their null placeholder,
   * and an empty map returns at once without querying.
   */
  private void __fetchRelationshipparkingIncentivesAscomWeltatiaSpReservationsModelsEntityGeofenceParkingIncentiveEntity(
      final LongSparseArray<ParkingIncentiveEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Split into batches that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Above the bind limit, keys are copied into batches of at most MAX_BIND_PARAMETER_CNT and
      // each batch is fetched by a recursive call that takes the query path. If the limit were
      // 999, for instance, 2100 keys would go as batches of 999, 999 and 102.
      LongSparseArray<ParkingIncentiveEntity> _tmpInnerMap = new LongSparseArray<ParkingIncentiveEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the key matters when building the batch; its value starts as null and is filled by
        // the recursive call.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipparkingIncentivesAscomWeltatiaSpReservationsModelsEntityGeofenceParkingIncentiveEntity(_tmpInnerMap);
          // The batch's filled values are copied back into the caller's map under the same keys.
          // Without this the results would stay in the discarded batch map.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ParkingIncentiveEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch, the 102 keys in the example above; a key count that is an
      // exact multiple of the limit leaves nothing here.
      if (_tmpIndex > 0) {
        __fetchRelationshipparkingIncentivesAscomWeltatiaSpReservationsModelsEntityGeofenceParkingIncentiveEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One query whose IN list holds one placeholder per key; the placeholders are appended next
    // and bound in key order below.
    _stringBuilder.append("SELECT `parking_incentive_id`,`amount`,`currency`,`parkingIncentivesID`,`parent_riding_zone_rule_id` FROM `parkingIncentives` WHERE `parent_riding_zone_rule_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
    try {
      // If the parent column is missing from the result, the method returns with every placeholder
      // still null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parent_riding_zone_rule_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions match the column order in the SELECT built above, so that string and these
      // indexes must change together.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfAmount = 1;
      final int _cursorIndexOfCurrency = 2;
      final int _cursorIndexOfParkingIncentivesID = 3;
      final int _cursorIndexOfParentRidingZoneRuleId = 4;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows are matched only against requested keys; a parent id outside the map is skipped.
          if (_map.containsKey(_tmpKey)) {
            final ParkingIncentiveEntity _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpAmount;
            // Amount is read without a null check, so a NULL amount becomes 0.
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpParkingIncentivesID;
            if (_cursor.isNull(_cursorIndexOfParkingIncentivesID)) {
              _tmpParkingIncentivesID = null;
            } else {
              _tmpParkingIncentivesID = _cursor.getString(_cursorIndexOfParkingIncentivesID);
            }
            final long _tmpParent_riding_zone_rule_id;
            _tmpParent_riding_zone_rule_id = _cursor.getLong(_cursorIndexOfParentRidingZoneRuleId);
            _item_1 = new ParkingIncentiveEntity(_tmpId,_tmpAmount,_tmpCurrency,_tmpParkingIncentivesID,_tmpParent_riding_zone_rule_id);
            // Replaces the placeholder for this rule. If several incentive rows share one parent,
            // each put overwrites the last, and the final row the cursor returns is kept.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Appends riding-zone rules to the lists already stored in the map for each parent geofence id,
   * so results reach the caller through those shared lists.
   */
  private void __fetchRelationshipridingZonesAscomWeltatiaSpReservationsModelsEntityGeofenceRidingZoneRuleEntity(
      final LongSparseArray<ArrayList<DBRidingZoneRule>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Split into batches that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<DBRidingZoneRule>> _tmpInnerMap = new LongSparseArray<ArrayList<DBRidingZoneRule>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch holds the caller's own list objects, so rows the recursive call appends land
        // in those lists and no putAll back is needed, unlike the other two helpers.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipridingZonesAscomWeltatiaSpReservationsModelsEntityGeofenceRidingZoneRuleEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DBRidingZoneRule>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipridingZonesAscomWeltatiaSpReservationsModelsEntityGeofenceRidingZoneRuleEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One query with an IN list sized to the key count; the nine selected columns match the fixed
    // indexes set below.
    _stringBuilder.append("SELECT `riding_zone_id`,`active`,`label`,`market`,`speedLimit`,`noParking`,`limitedParking`,`allowParking`,`parent_geofence_id` FROM `ridingZones` WHERE `parent_geofence_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // This cursor is walked twice, first for incentive keys and then to build rules, with a rewind
    // between the passes.
    final Cursor _cursor = DBUtil.query(db, _stmt, true, null);
    try {
      // If the parent column is absent, the method returns and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parent_geofence_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfActive = 1;
      final int _cursorIndexOfLabel = 2;
      final int _cursorIndexOfMarket = 3;
      final int _cursorIndexOfSpeedLimit = 4;
      final int _cursorIndexOfNoParking = 5;
      final int _cursorIndexOfLimitedParking = 6;
      final int _cursorIndexOfAllowParking = 7;
      final int _cursorIndexOfParentGeofenceId = 8;
      // Keyed by riding_zone_id so that each rule can pick up its single parking incentive once
      // the nested fetch has run.
      final LongSparseArray<ParkingIncentiveEntity> _collectionParkingIncentive = new LongSparseArray<ParkingIncentiveEntity>();
      // First pass: registers each non-null riding_zone_id as a null placeholder for the nested
      // incentive fetch.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          _collectionParkingIncentive.put(_tmpKey, null);
        }
      }
      // The rewind is needed so the second pass starts again from row 0 after the key-collection
      // pass has used up the cursor.
      _cursor.moveToPosition(-1);
      // Runs before rules are built, so each DBRidingZoneRule can be created with its incentive
      // already loaded.
      __fetchRelationshipparkingIncentivesAscomWeltatiaSpReservationsModelsEntityGeofenceParkingIncentiveEntity(_collectionParkingIncentive);
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
          // Lists exist only for the requested geofence ids; rows whose parent is not in the map
          // are skipped.
          final ArrayList<DBRidingZoneRule> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final DBRidingZoneRule _item_1;
            final RidingZoneRuleEntity _tmpRidingZone;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final boolean _tmpActive;
            final int _tmp;
            // A NULL active column reads as 0, so the rule is treated as inactive.
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp != 0;
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpMarket;
            if (_cursor.isNull(_cursorIndexOfMarket)) {
              _tmpMarket = null;
            } else {
              _tmpMarket = _cursor.getString(_cursorIndexOfMarket);
            }
            // The speed limit stays null when the column is NULL instead of defaulting to 0.
            final Double _tmpSpeedLimit;
            if (_cursor.isNull(_cursorIndexOfSpeedLimit)) {
              _tmpSpeedLimit = null;
            } else {
              _tmpSpeedLimit = _cursor.getDouble(_cursorIndexOfSpeedLimit);
            }
            final boolean _tmpNoParking;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNoParking);
            _tmpNoParking = _tmp_1 != 0;
            final Boolean _tmpLimitedParking;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLimitedParking)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLimitedParking);
            }
            // Nullable flags keep three states: NULL gives null, 0 gives false and any other
            // integer gives true. For example, a stored 1 reads as true.
            _tmpLimitedParking = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpAllowParking;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAllowParking)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfAllowParking);
            }
            // Same three-state mapping as limitedParking: NULL gives null, 0 gives false, anything
            // else true.
            _tmpAllowParking = _tmp_3 == null ? null : _tmp_3 != 0;
            final long _tmpParent_geofence_id;
            // The parent id is read as a primitive long; a NULL would become 0, although only rows
            // whose parent matched a requested key reach this point.
            _tmpParent_geofence_id = _cursor.getLong(_cursorIndexOfParentGeofenceId);
            _tmpRidingZone = new RidingZoneRuleEntity(_tmpId,_tmpActive,_tmpLabel,_tmpMarket,_tmpSpeedLimit,_tmpNoParking,_tmpLimitedParking,_tmpAllowParking,_tmpParent_geofence_id);
            final ParkingIncentiveEntity _tmpParkingIncentive;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              // The incentive is null when no incentive row names this rule as its parent, or when
              // the rule's own id is NULL.
              _tmpParkingIncentive = _collectionParkingIncentive.get(_tmpKey_2);
            } else {
              _tmpParkingIncentive = null;
            }
            _item_1 = new DBRidingZoneRule(_tmpRidingZone,_tmpParkingIncentive);
            // Rules are appended in cursor order, and several rules for one geofence all go into
            // the same shared list.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a map keyed by geofence_id with the polygon whose parent_geofence_id matches each key.
   * The batching follows the incentive helper, including the putAll copy back into the caller's
   * map.
   */
  private void __fetchRelationshippolygonAscomWeltatiaSpReservationsModelsEntityGeofencePolygonEntity(
      final LongSparseArray<DBPolygon> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Split into batches that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<DBPolygon> _tmpInnerMap = new LongSparseArray<DBPolygon>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch starts each key with a null value; the recursive call replaces it with the
        // matching polygon, if there is one.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippolygonAscomWeltatiaSpReservationsModelsEntityGeofencePolygonEntity(_tmpInnerMap);
          // Copies the filled batch back so that getGeofences reads the polygons from the map it
          // passed in.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<DBPolygon>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshippolygonAscomWeltatiaSpReservationsModelsEntityGeofencePolygonEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects four columns in the order that the fixed indexes set below rely on.
    _stringBuilder.append("SELECT `polygon_id`,`type`,`geometry`,`parent_geofence_id` FROM `polygons` WHERE `parent_geofence_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
    try {
      // A missing parent column returns early, leaving every polygon placeholder null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parent_geofence_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfType = 1;
      final int _cursorIndexOfGeometry = 2;
      final int _cursorIndexOfParentGeofenceId = 3;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Only rows whose parent was requested are built; other parents are skipped.
          if (_map.containsKey(_tmpKey)) {
            final DBPolygon _item_1;
            final PolygonEntity _tmpPolygon;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpGeometry;
            if (_cursor.isNull(_cursorIndexOfGeometry)) {
              _tmpGeometry = null;
            } else {
              _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
            }
            final long _tmpParent_geofence_id;
            // Read as a primitive long; only rows with a non-null parent matching a requested key
            // reach this read.
            _tmpParent_geofence_id = _cursor.getLong(_cursorIndexOfParentGeofenceId);
            _tmpPolygon = new PolygonEntity(_tmpId,_tmpType,_tmpGeometry,_tmpParent_geofence_id);
            _item_1 = new DBPolygon(_tmpPolygon);
            // One polygon per geofence: when several polygon rows share a parent, each put
            // replaces the last, and the final row the cursor returns is kept.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
