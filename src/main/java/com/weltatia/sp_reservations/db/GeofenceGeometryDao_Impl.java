/*
 * Stores and reads geofence geometry rows, each holding an id, a type string and the id of the
 * polygon it belongs to. Each insert, delete and suspending read wraps its work in a Callable
 * handed to CoroutinesRoom.execute, which runs it off the caller's thread and resumes the
 * continuation with the result. The writes pass true and also open an explicit transaction; the
 * reads pass false and a cancellation signal. The insertion adapter and the two delete statements
 * are built once in the constructor and reused by every call, while getCursorPolygons alone
 * returns a raw Cursor on the calling thread.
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

import com.weltatia.sp_reservations.models.entity.geofence.GeofenceGeometryEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of GeofenceGeometryDao over the `geofence_geometries` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GeofenceGeometryDao_Impl implements GeofenceGeometryDao {
  // Database that every statement, query and transaction in this DAO runs against; set once in the
  // constructor.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE and binds one entity at a time; both insert overloads go
  // through it.
  private final EntityInsertionAdapter<GeofenceGeometryEntity> __insertionAdapterOfGeofenceGeometryEntity;

  // Compiled whole-table delete kept for reuse; each acquire must be matched by a release, which
  // clearTable does in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Compiled delete by parent polygon, rebound with a new polygon id on each
  // clearGeometriesByPolygonId call.
  private final SharedSQLiteStatement __preparedStmtOfClearGeometriesByPolygonId;

  public GeofenceGeometryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeofenceGeometryEntity = new EntityInsertionAdapter<GeofenceGeometryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a key clash into delete-then-insert, so inserting two entities with id
        // 7 leaves one row holding the second entity's type and polygon id instead of throwing.
        return "INSERT OR REPLACE INTO `geofence_geometries` (`geofence_geometry_id`,`type`,`parent_polygon_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final GeofenceGeometryEntity value) {
        // A null id binds SQL NULL, so the key is not taken from the entity; a non-null id aims at
        // that exact row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Unlike the id, type is bound with no null branch, so an entity inserted here must carry
        // a type; the polygon id goes in as an integer.
        stmt.bindString(2, value.getType());
        stmt.bindLong(3, value.getPolygonID());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofence_geometries";
        return _query;
      }
    };
    this.__preparedStmtOfClearGeometriesByPolygonId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofence_geometries WHERE parent_polygon_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final GeofenceGeometryEntity item, final Continuation<? super Long> continuation) {
    // Passing true runs the callable in Room's transaction context. Inside it,
    // setTransactionSuccessful is reached only when the insert returns, so an exception skips it
    // and endTransaction in the finally rolls the write back.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfGeofenceGeometryEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final GeofenceGeometryEntity[] items, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // All elements are written in array order inside one transaction, and one row id comes
          // back per element in the same order, so a failure on the third element also undoes the
          // first two.
          final List<Long> _result = __insertionAdapterOfGeofenceGeometryEntity.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getGeometryById(final long geometryID, final Continuation<? super GeofenceGeometryEntity> continuation) {
    // Matches on the geometry key, so at most one row is expected; the mapping below keeps the
    // first row and yields null when none match.
    final String _sql = "SELECT * FROM geofence_geometries WHERE geofence_geometry_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, geometryID);
    // Lets Room stop the running query if the coroutine awaiting this call is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GeofenceGeometryEntity>() {
      @Override
      public GeofenceGeometryEntity call() throws Exception {
        // The query executes inside call(), on Room's executor, so only the argument binding above
        // runs on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These throw when SELECT * no longer yields one of the named columns, so renaming a
          // column without updating this mapping fails at once instead of reading a wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_geometry_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPolygonID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_polygon_id");
          final GeofenceGeometryEntity _result;
          if (_cursor.moveToFirst()) {
            final GeofenceGeometryEntity _item;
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
            final long _tmpPolygonID;
            _tmpPolygonID = _cursor.getLong(_cursorIndexOfPolygonID);
            _item = new GeofenceGeometryEntity(_tmpId,_tmpType,_tmpPolygonID);
            _result = _item;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor and pooled query are freed whether mapping succeeds or throws; after release
          // the RoomSQLiteQuery is back in Room's pool and must not be touched.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getGeometryByPolygonId(final long polygonId, final Continuation<? super GeofenceGeometryEntity> continuation) {
    // parent_polygon_id is not the key, so several geometries can match. Only the first row the
    // cursor yields is returned, and with no ORDER BY, which row that is depends on SQLite.
    final String _sql = "SELECT * FROM geofence_geometries WHERE parent_polygon_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, polygonId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GeofenceGeometryEntity>() {
      @Override
      public GeofenceGeometryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_geometry_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPolygonID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_polygon_id");
          final GeofenceGeometryEntity _result;
          if (_cursor.moveToFirst()) {
            final GeofenceGeometryEntity _item;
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
            final long _tmpPolygonID;
            _tmpPolygonID = _cursor.getLong(_cursorIndexOfPolygonID);
            _item = new GeofenceGeometryEntity(_tmpId,_tmpType,_tmpPolygonID);
            _result = _item;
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
  public Object clearTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement returns for reuse whether the delete commits, throws or is rolled back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        try {
          __db.beginTransaction();
          try {
            // The affected-row count this returns is dropped; the method resolves to Unit.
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
  public Object clearGeometriesByPolygonId(final long polygonId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearGeometriesByPolygonId.acquire();
        // The polygon id is bound onto the statement just acquired, replacing any value a previous
        // call left there; an id with no rows deletes nothing and still completes.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, polygonId);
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
          __preparedStmtOfClearGeometriesByPolygonId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Cursor getCursorPolygons() {
    // Reads the polygons table rather than geofence_geometries, runs synchronously on the calling
    // thread and bypasses CoroutinesRoom; the caller owns the returned cursor and must close it.
    final String _sql = "SELECT * FROM polygons";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    // COUNT(*) yields exactly one non-null row, so the result is the row count: 0 for an empty
    // table, 3 after inserting three geometries with distinct ids.
    final String _sql = "SELECT COUNT(*) FROM geofence_geometries";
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

  // Room reads this list to learn which type converters must be handed to the database from
  // outside; it is empty because this DAO binds only strings and integers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
