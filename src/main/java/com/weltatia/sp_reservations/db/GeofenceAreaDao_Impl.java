/*
 * Keeps geofence areas as rows linking an area ID to its parent geofence geometry ID, and reads
 * them back by area ID, by geometry ID or as a row count. All data methods except
 * getCursorRidingZoneRules are suspend calls through CoroutinesRoom.execute. Writes run in an
 * explicit transaction on the transaction executor; reads run outside one with a cancellation
 * signal. The constructor builds one insertion adapter and two reusable DELETE statements, shared
 * by every call on this instance. clearAreasByGeometryId removes the areas of one geometry, and
 * clearTable removes them all.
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

import com.weltatia.sp_reservations.models.entity.geofence.GeofenceAreaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of GeofenceAreaDao over the `geofence_aries` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GeofenceAreaDao_Impl implements GeofenceAreaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GeofenceAreaEntity> __insertionAdapterOfGeofenceAreaEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfClearAreasByGeometryId;

  public GeofenceAreaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeofenceAreaEntity = new EntityInsertionAdapter<GeofenceAreaEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a conflicting row rather than rejecting the insert.
        return "INSERT OR REPLACE INTO `geofence_aries` (`geofence_area_id`,`parent_geofence_geometry_id`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final GeofenceAreaEntity value) {
        // A null area ID binds NULL. The parent geometry ID is bound with no null branch, matching
        // the non-null long it is read back into.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getGeofenceGeometryID());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofence_aries";
        return _query;
      }
    };
    this.__preparedStmtOfClearAreasByGeometryId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder is bound on each call in clearAreasByGeometryId, after the statement is
        // acquired.
        final String _query = "DELETE FROM geofence_aries WHERE parent_geofence_geometry_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final GeofenceAreaEntity item, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Commits only if insertAndReturnId returns. An exception skips
          // setTransactionSuccessful, so endTransaction rolls the insert back.
          final Long _result = __insertionAdapterOfGeofenceAreaEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final GeofenceAreaEntity[] items, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // All items go in one transaction, so a failure part way rolls back the whole array. The
          // returned list holds one row ID per item in array order; for example, three areas give
          // three IDs.
          final List<Long> _result = __insertionAdapterOfGeofenceAreaEntity.insertAndReturnIdsList(items);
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
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement returns for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        try {
          __db.beginTransaction();
          try {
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
  public Object getAreasById(final long geofenceAreaID, final Continuation<? super List<GeofenceAreaEntity>> continuation) {
    // Filters on the area's own ID, unlike getAreasByGeofenceGeometryId, which filters on the
    // parent geometry.
    final String _sql = "SELECT * FROM geofence_aries WHERE geofence_area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is a primitive long bound directly, so there is no null case here.
    _statement.bindLong(_argIndex, geofenceAreaID);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: the read runs without a transaction, and the signal aborts the query if the calling
    // coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GeofenceAreaEntity>>() {
      @Override
      public List<GeofenceAreaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once, before the loop; getColumnIndexOrThrow throws if the
          // table lacks one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_area_id");
          final int _cursorIndexOfGeofenceGeometryID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_geometry_id");
          final List<GeofenceAreaEntity> _result = new ArrayList<GeofenceAreaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GeofenceAreaEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpGeofenceGeometryID;
            // Read with no NULL check, matching the way the insertion adapter always writes a
            // value to this column.
            _tmpGeofenceGeometryID = _cursor.getLong(_cursorIndexOfGeofenceGeometryID);
            _item = new GeofenceAreaEntity(_tmpId,_tmpGeofenceGeometryID);
            _result.add(_item);
          }
          // Rows come in whatever order SQLite returns them, since there is no ORDER BY; no match
          // gives an empty list.
          return _result;
        } finally {
          _cursor.close();
          // Returns the query to Room's pool after the cursor is closed, whether the read
          // succeeded or threw.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAreasByGeofenceGeometryId(final long geofenceGeometryId, final Continuation<? super List<GeofenceAreaEntity>> continuation) {
    // Returns every area under one geometry. For example, geometry 7 with areas 1 and 2 gives two
    // entities, both holding 7.
    final String _sql = "SELECT * FROM geofence_aries WHERE parent_geofence_geometry_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, geofenceGeometryId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GeofenceAreaEntity>>() {
      @Override
      public List<GeofenceAreaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_area_id");
          final int _cursorIndexOfGeofenceGeometryID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_geometry_id");
          final List<GeofenceAreaEntity> _result = new ArrayList<GeofenceAreaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GeofenceAreaEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpGeofenceGeometryID;
            _tmpGeofenceGeometryID = _cursor.getLong(_cursorIndexOfGeofenceGeometryID);
            _item = new GeofenceAreaEntity(_tmpId,_tmpGeofenceGeometryID);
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
  public Object clearAreasByGeometryId(final long geometryId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Bound before the try, so the ID is set on the shared statement each time it is acquired.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAreasByGeometryId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, geometryId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAreasByGeometryId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Cursor getCursorRidingZoneRules() {
    // Runs synchronously on the calling thread and returns the open cursor, which the caller must
    // close. The query reads ridingZones, not geofence_aries.
    final String _sql = "SELECT * FROM ridingZones";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    // COUNT(*) yields one row even for an empty table, so an empty table gives 0 here.
    final String _sql = "SELECT COUNT(*) FROM geofence_aries";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // moveToFirst positions on that single row, where column 0 holds the count.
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

  // Empty because every column maps to Long or long without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
