/*
 * Stores and reads polygon rows in the polygons table through Room, each tied to a geofence by
 * parent_geofence_id and carrying a type and geometry string. Suspend-style methods take a
 * Continuation and pass their SQL to CoroutinesRoom.execute, with writes wrapping their work in an
 * explicit transaction and reads binding a pooled RoomSQLiteQuery before scheduling. The
 * constructor builds two insertion adapters with identical binding: the array insert aborts on
 * conflict, the single insert replaces. Both lookup methods map only the first matching row and
 * return null when there is none, while the geofence-scoped delete removes every matching row.
 * getCursorPolygons alone runs synchronously and hands an open cursor to its caller.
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

import com.weltatia.sp_reservations.models.entity.geofence.PolygonEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of PolygonDao over the `polygons` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PolygonDao_Impl implements PolygonDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;

  // Abort-on-conflict adapter, used only by the array insert.
  private final EntityInsertionAdapter<PolygonEntity> __insertionAdapterOfPolygonEntity;

  // Same binding as the adapter above but with OR REPLACE, used only by the single-item insert.
  private final EntityInsertionAdapter<PolygonEntity> __insertionAdapterOfPolygonEntity_1;

  // Reusable DELETE scoped to one geofence id; acquired per call and released in a finally so the
  // shared statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfClearPolygonsByGeofenceId;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public PolygonDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPolygonEntity = new EntityInsertionAdapter<PolygonEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `polygons` (`polygon_id`,`type`,`geometry`,`parent_geofence_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PolygonEntity value) {
        // Only the id has a null branch; type and geometry go straight to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindString(2, value.getType());
        stmt.bindString(3, value.getGeometry());
        stmt.bindLong(4, value.getGeofenceID());
      }
    };
    this.__insertionAdapterOfPolygonEntity_1 = new EntityInsertionAdapter<PolygonEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `polygons` (`polygon_id`,`type`,`geometry`,`parent_geofence_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PolygonEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindString(2, value.getType());
        stmt.bindString(3, value.getGeometry());
        stmt.bindLong(4, value.getGeofenceID());
      }
    };
    this.__preparedStmtOfClearPolygonsByGeofenceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM polygons WHERE parent_geofence_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM polygons";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final PolygonEntity[] items, final Continuation<? super List<Long>> continuation) {
    // Passing true runs the callable on Room's transaction dispatcher; the inner transaction
    // decides commit or rollback.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // All polygons in the array commit together: if the third of four conflicts, the abort
        // exception skips setTransactionSuccessful and the first two are rolled back too.
        __db.beginTransaction();
        try {
          // Row ids are returned in array order; an empty array gives an empty list.
          final List<Long> _result = __insertionAdapterOfPolygonEntity.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final PolygonEntity item, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // A conflicting row is deleted and replaced, and the id returned is that of the newly
          // inserted row.
          final Long _result = __insertionAdapterOfPolygonEntity_1.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPolygonById(final long polygonID, final Continuation<? super PolygonEntity> continuation) {
    final String _sql = "SELECT * FROM polygons WHERE polygon_id = ?";
    // One argument slot, filled here on the caller's thread before the read is scheduled.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, polygonID);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PolygonEntity>() {
      @Override
      public PolygonEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "polygon_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_id");
          final PolygonEntity _result;
          // Only the first row is mapped; an id with no matching row makes the method return null.
          if (_cursor.moveToFirst()) {
            final PolygonEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpType;
            // Type and geometry may come back null, while the geofence id is a primitive read
            // without a null check.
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
            final long _tmpGeofenceID;
            _tmpGeofenceID = _cursor.getLong(_cursorIndexOfGeofenceID);
            _item = new PolygonEntity(_tmpId,_tmpType,_tmpGeometry,_tmpGeofenceID);
            _result = _item;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, both even when mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPolygonByGeofenceId(final long geofenceId, final Continuation<? super PolygonEntity> continuation) {
    // Unlike the id lookup, this filter can match several rows.
    final String _sql = "SELECT * FROM polygons WHERE parent_geofence_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, geofenceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PolygonEntity>() {
      @Override
      public PolygonEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "polygon_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_id");
          final PolygonEntity _result;
          // With no ORDER BY, if geofence 7 owns two polygons, which one is returned depends on
          // SQLite's row order and the other is ignored; clearPolygonsByGeofenceId(7) would still
          // delete both.
          if (_cursor.moveToFirst()) {
            final PolygonEntity _item;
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
            final long _tmpGeofenceID;
            _tmpGeofenceID = _cursor.getLong(_cursorIndexOfGeofenceID);
            _item = new PolygonEntity(_tmpId,_tmpType,_tmpGeometry,_tmpGeofenceID);
            _result = _item;
          } else {
            // No polygon for this geofence gives null rather than an exception.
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

  @Override
  public Object clearPolygonsByGeofenceId(final long geofenceId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The id is bound before the transaction opens; the outer finally returns the statement
        // even if the delete or commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPolygonsByGeofenceId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, geofenceId);
        try {
          __db.beginTransaction();
          try {
            // The affected row count is dropped, so a geofence with no polygons deletes nothing
            // and still returns normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearPolygonsByGeofenceId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM polygons";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields exactly one row, so an empty table returns 0; the null branches apply
          // only if no row or a NULL value comes back.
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

  @Override
  public Cursor getCursorPolygons() {
    final String _sql = "SELECT * FROM polygons";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread instead of through CoroutinesRoom; the caller owns the cursor and
    // must close it.
    return __db.query(_statement);
  }

  @Override
  public Object clearTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        try {
          __db.beginTransaction();
          try {
            // Deletes every polygon regardless of geofence.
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

  // Empty because each mapped column is a primitive, boxed Long or String, so no type converter is
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
