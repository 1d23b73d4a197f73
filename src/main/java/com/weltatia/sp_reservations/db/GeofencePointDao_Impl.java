/*
 * Persists geofence points, each a latitude, a longitude and the id of the geofence area it
 * belongs to, and reads them back as lists. Inserts, deletes and the suspending reads are
 * Callables passed to CoroutinesRoom.execute, which runs them off the caller's thread and resumes
 * the continuation with the result. Writes are flagged for Room's transaction context and also
 * wrap themselves in an explicit transaction, so a failed write leaves the table as it was. The
 * insertion adapter and the two delete statements are built once in the constructor and shared by
 * every call, while getCursorRidingZoneRules returns a raw Cursor on the calling thread.
 */
package com.weltatia.sp_reservations.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weltatia.sp_reservations.models.entity.geofence.GeofencePointEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of GeofencePointDao over the `geofence_points` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GeofencePointDao_Impl implements GeofencePointDao {
  // Database behind every statement, query and transaction here; fixed at construction.
  private final RoomDatabase __db;

  // Binds one point per execution of the compiled insert; used by both insert overloads.
  private final EntityInsertionAdapter<GeofencePointEntity> __insertionAdapterOfGeofencePointEntity;

  // Compiled delete of every point, reused across clearTable calls and released after each.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Compiled delete by area id; the id is rebound on every clearPointsByAreaId call.
  private final SharedSQLiteStatement __preparedStmtOfClearPointsByAreaId;

  public GeofencePointDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeofencePointEntity = new EntityInsertionAdapter<GeofencePointEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a point whose id already exists is replaced rather than rejected, so
        // re-inserting id 4 with new coordinates moves that point.
        return "INSERT OR REPLACE INTO `geofence_points` (`geofence_point_id`,`lat`,`lon`,`parent_geofence_area_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final GeofencePointEntity value) {
        // A null id binds SQL NULL, so the point's key is not taken from the entity; a non-null id
        // writes to that exact row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Coordinates are bound as SQLite REAL values and the area id as an integer, none with a
        // null branch, so all three must be set before insert.
        stmt.bindDouble(2, value.getLat());
        stmt.bindDouble(3, value.getLon());
        stmt.bindLong(4, value.getGeofenceAreaID());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofence_points";
        return _query;
      }
    };
    this.__preparedStmtOfClearPointsByAreaId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofence_points WHERE parent_geofence_area_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final GeofencePointEntity item, final Continuation<? super Long> continuation) {
    // Passing true puts the callable in Room's transaction context. The explicit transaction then
    // commits only if insertAndReturnId returns, because setTransactionSuccessful is skipped on an
    // exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Yields the row id SQLite reports for the point just written.
          final Long _result = __insertionAdapterOfGeofencePointEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final GeofencePointEntity[] items, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes the whole array in one transaction and returns one row id per element in array
          // order; an exception on any element rolls back those already written.
          final List<Long> _result = __insertionAdapterOfGeofencePointEntity.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Taken before the transaction and released in the outer finally, so the shared statement
        // is returned whether the delete commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        try {
          __db.beginTransaction();
          try {
            // Deletes every point; the affected-row count is discarded and the call resolves to
            // Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearTable.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getPointsById(final long pointID, final Continuation<? super List<GeofencePointEntity>> continuation) {
    // Filters on the point key yet returns a list: empty when the id is absent, otherwise the
    // matching rows. Null is never returned.
    final String _sql = "SELECT * FROM geofence_points WHERE geofence_point_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pointID);
    // Room cancels the running query through this signal when the waiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GeofencePointEntity>>() {
      @Override
      public List<GeofencePointEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each lookup throws if SELECT * stops yielding that column, so a schema rename surfaces
          // here at once.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_point_id");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfGeofenceAreaID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_area_id");
          // Capacity comes from the row count, so the list does not regrow while the loop adds one
          // entity per row.
          final List<GeofencePointEntity> _result = new ArrayList<GeofencePointEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once and an
          // empty result leaves the list empty.
          while (_cursor.moveToNext()) {
            final GeofencePointEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final double _tmpLat;
            // Latitude and longitude are read as doubles with no null branch, matching how insert
            // binds them.
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final double _tmpLon;
            _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
            final long _tmpGeofenceAreaID;
            _tmpGeofenceAreaID = _cursor.getLong(_cursorIndexOfGeofenceAreaID);
            _item = new GeofencePointEntity(_tmpId,_tmpLat,_tmpLon,_tmpGeofenceAreaID);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the pooled query object even when mapping throws; the
          // RoomSQLiteQuery must not be reused afterwards.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPointsByGeofenceAreaId(final long geofenceAreaId, final Continuation<? super List<GeofencePointEntity>> continuation) {
    // Returns every point of one area, e.g. a 4-element list for an area stored with four points.
    // With no ORDER BY, the list follows whatever order SQLite yields.
    final String _sql = "SELECT * FROM geofence_points WHERE parent_geofence_area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, geofenceAreaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GeofencePointEntity>>() {
      @Override
      public List<GeofencePointEntity> call() throws Exception {
        // Runs on Room's executor inside call(); only the binding above happens on the caller's
        // thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_point_id");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfGeofenceAreaID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_area_id");
          final List<GeofencePointEntity> _result = new ArrayList<GeofencePointEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GeofencePointEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final double _tmpLon;
            _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
            final long _tmpGeofenceAreaID;
            _tmpGeofenceAreaID = _cursor.getLong(_cursorIndexOfGeofenceAreaID);
            _item = new GeofencePointEntity(_tmpId,_tmpLat,_tmpLon,_tmpGeofenceAreaID);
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

  @Override
  public Object clearPointsByAreaId(final long areaId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPointsByAreaId.acquire();
        int _argIndex = 1;
        // The area id is bound onto the freshly acquired statement, replacing any value a previous
        // call left on the shared statement.
        _stmt.bindLong(_argIndex, areaId);
        try {
          __db.beginTransaction();
          try {
            // Removes all points of the area in one statement; an area with no points deletes
            // nothing and completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearPointsByAreaId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Cursor getCursorRidingZoneRules() {
    // Reads the ridingZones table, not geofence_points, synchronously on the calling thread; the
    // caller must close the returned cursor.
    final String _sql = "SELECT * FROM ridingZones";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    // COUNT(*) always produces one non-null row, so the result is the number of points, 0 when the
    // table is empty.
    final String _sql = "SELECT COUNT(*) FROM geofence_points";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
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

  // Lists converters that must be supplied to the database from outside; none are, since points
  // bind only numbers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
