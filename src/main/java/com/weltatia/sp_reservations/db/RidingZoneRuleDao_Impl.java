/*
 * Stores and reads riding zone rule rows in the ridingZones table through Room, with each suspend
 * method passing its work to CoroutinesRoom.execute, which resumes the caller's continuation with
 * the Callable's result. Two insertion adapters bind the same nine columns in the same order. One
 * uses INSERT OR ABORT and serves the batch insert; the other uses INSERT OR REPLACE and serves
 * the single-item insert. Two shared DELETE statements are built once in the constructor and
 * acquired and released around each clear call. Both list queries map rows back to
 * RidingZoneRuleEntity the same way, turning stored integers into booleans and keeping SQL NULL as
 * null for nullable fields.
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

import com.weltatia.sp_reservations.models.entity.geofence.RidingZoneRuleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of RidingZoneRuleDao over the `ridingZones` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RidingZoneRuleDao_Impl implements RidingZoneRuleDao {
  // Database that every adapter, shared statement, query and transaction in this class is bound
  // to.
  private final RoomDatabase __db;

  // Used only by the array insert. With OR ABORT, a conflicting row fails the statement, and
  // because the batch runs in one transaction, no row from that batch is kept.
  private final EntityInsertionAdapter<RidingZoneRuleEntity> __insertionAdapterOfRidingZoneRuleEntity;

  // Used only by the single-item insert. OR REPLACE removes a conflicting row and writes the new
  // one instead of failing.
  private final EntityInsertionAdapter<RidingZoneRuleEntity> __insertionAdapterOfRidingZoneRuleEntity_1;

  // Compiled once and handed out by acquire() and taken back by release(), so each call binds its
  // own geofence id into the cached statement.
  private final SharedSQLiteStatement __preparedStmtOfClearRidingZonesByGeofenceId;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public RidingZoneRuleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRidingZoneRuleEntity = new EntityInsertionAdapter<RidingZoneRuleEntity>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the bind indexes 1 to 9 used in bind(), so a column change must
        // touch both together.
        return "INSERT OR ABORT INTO `ridingZones` (`riding_zone_id`,`active`,`label`,`market`,`speedLimit`,`noParking`,`limitedParking`,`allowParking`,`parent_geofence_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RidingZoneRuleEntity value) {
        // Nullable fields bind SQL NULL when absent; non-null fields are bound directly by type.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        final int _tmp_2 = value.getActive() ? 1 : 0;
        stmt.bindLong(2, _tmp_2);
        stmt.bindString(3, value.getLabel());
        if (value.getMarket() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMarket());
        }
        if (value.getSpeedLimit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getSpeedLimit());
        }
        final int _tmp_6 = value.getNoParking() ? 1 : 0;
        stmt.bindLong(6, _tmp_6);
        // Nullable Booleans keep three states: null stays NULL, true becomes 1 and false becomes
        // 0, so a later read can tell unset apart from false.
        final Integer _tmp_7 = value.getLimitedParking() == null ? null : (value.getLimitedParking() ? 1 : 0);
        if (_tmp_7 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_7);
        }
        final Integer _tmp_8 = value.getAllowParking() == null ? null : (value.getAllowParking() ? 1 : 0);
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_8);
        }
        // The geofence id is a primitive long, so it is always bound with a number. Both the
        // geofence query and the geofence delete match rows on this column.
        stmt.bindLong(9, value.getGeofenceID());
      }
    };
    // Binds exactly as the first adapter does; only the conflict clause in its query differs.
    this.__insertionAdapterOfRidingZoneRuleEntity_1 = new EntityInsertionAdapter<RidingZoneRuleEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ridingZones` (`riding_zone_id`,`active`,`label`,`market`,`speedLimit`,`noParking`,`limitedParking`,`allowParking`,`parent_geofence_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RidingZoneRuleEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp_2 = value.getActive() ? 1 : 0;
        stmt.bindLong(2, _tmp_2);
        stmt.bindString(3, value.getLabel());
        if (value.getMarket() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMarket());
        }
        if (value.getSpeedLimit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getSpeedLimit());
        }
        final int _tmp_6 = value.getNoParking() ? 1 : 0;
        stmt.bindLong(6, _tmp_6);
        final Integer _tmp_7 = value.getLimitedParking() == null ? null : (value.getLimitedParking() ? 1 : 0);
        if (_tmp_7 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_7);
        }
        final Integer _tmp_8 = value.getAllowParking() == null ? null : (value.getAllowParking() ? 1 : 0);
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_8);
        }
        stmt.bindLong(9, value.getGeofenceID());
      }
    };
    this.__preparedStmtOfClearRidingZonesByGeofenceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single ? is bound with the geofence id on each call of clearRidingZonesByGeofenceId.
        final String _query = "DELETE FROM ridingZones WHERE parent_geofence_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ridingZones";
        return _query;
      }
    };
  }

  // Inserts all items in one transaction and returns their row ids in array order; an empty array
  // gives an empty list. The true flag tells CoroutinesRoom that the work runs in a transaction.
  @Override
  public Object insert(final RidingZoneRuleEntity[] items, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch.
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfRidingZoneRuleEntity.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts or replaces one item in its own transaction and returns that row's id.
  @Override
  public Object insert(final RidingZoneRuleEntity item, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfRidingZoneRuleEntity_1.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns every row whose riding_zone_id equals the argument, as a list that is empty when none
  // match.
  @Override
  public Object getRidingZoneRulesById(final long ridingZoneID, final Continuation<? super List<RidingZoneRuleEntity>> continuation) {
    final String _sql = "SELECT * FROM ridingZones WHERE riding_zone_id = ?";
    // Takes a pooled query object with one argument slot; the finally block below gives it back
    // with release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ridingZoneID);
    // The cancellation signal lets a cancelled coroutine stop the running query. The false flag
    // means this read opens no transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RidingZoneRuleEntity>>() {
      @Override
      public List<RidingZoneRuleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "riding_zone_id");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
          final int _cursorIndexOfSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimit");
          final int _cursorIndexOfNoParking = CursorUtil.getColumnIndexOrThrow(_cursor, "noParking");
          final int _cursorIndexOfLimitedParking = CursorUtil.getColumnIndexOrThrow(_cursor, "limitedParking");
          final int _cursorIndexOfAllowParking = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParking");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_id");
          // Sized from getCount so the list does not grow while it is filled.
          final List<RidingZoneRuleEntity> _result = new ArrayList<RidingZoneRuleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RidingZoneRuleEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final boolean _tmpActive;
            final int _tmpActive_1;
            _tmpActive_1 = _cursor.getInt(_cursorIndexOfActive);
            // Any non-zero value reads as true, so both 1 and 2 give true.
            _tmpActive = _tmpActive_1 != 0;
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
            final Double _tmpSpeedLimit;
            if (_cursor.isNull(_cursorIndexOfSpeedLimit)) {
              _tmpSpeedLimit = null;
            } else {
              _tmpSpeedLimit = _cursor.getDouble(_cursorIndexOfSpeedLimit);
            }
            final boolean _tmpNoParking;
            final int _tmpNoParking_1;
            _tmpNoParking_1 = _cursor.getInt(_cursorIndexOfNoParking);
            _tmpNoParking = _tmpNoParking_1 != 0;
            final Boolean _tmpLimitedParking;
            final Integer _tmpLimitedParking_1;
            if (_cursor.isNull(_cursorIndexOfLimitedParking)) {
              _tmpLimitedParking_1 = null;
            } else {
              _tmpLimitedParking_1 = _cursor.getInt(_cursorIndexOfLimitedParking);
            }
            // NULL maps to null, 0 maps to false and any other integer maps to true.
            _tmpLimitedParking = _tmpLimitedParking_1 == null ? null : _tmpLimitedParking_1 != 0;
            final Boolean _tmpAllowParking;
            final Integer _tmpAllowParking_1;
            if (_cursor.isNull(_cursorIndexOfAllowParking)) {
              _tmpAllowParking_1 = null;
            } else {
              _tmpAllowParking_1 = _cursor.getInt(_cursorIndexOfAllowParking);
            }
            _tmpAllowParking = _tmpAllowParking_1 == null ? null : _tmpAllowParking_1 != 0;
            final long _tmpGeofenceID;
            _tmpGeofenceID = _cursor.getLong(_cursorIndexOfGeofenceID);
            _item = new RidingZoneRuleEntity(_tmpId,_tmpActive,_tmpLabel,_tmpMarket,_tmpSpeedLimit,_tmpNoParking,_tmpLimitedParking,_tmpAllowParking,_tmpGeofenceID);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Maps rows exactly as getRidingZoneRulesById does, but filters on parent_geofence_id, so it
  // returns all rules of one geofence.
  @Override
  public Object getRidingZoneRulesByGeofenceId(final long geofenceId, final Continuation<? super List<RidingZoneRuleEntity>> continuation) {
    final String _sql = "SELECT * FROM ridingZones WHERE parent_geofence_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, geofenceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RidingZoneRuleEntity>>() {
      @Override
      public List<RidingZoneRuleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "riding_zone_id");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
          final int _cursorIndexOfSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimit");
          final int _cursorIndexOfNoParking = CursorUtil.getColumnIndexOrThrow(_cursor, "noParking");
          final int _cursorIndexOfLimitedParking = CursorUtil.getColumnIndexOrThrow(_cursor, "limitedParking");
          final int _cursorIndexOfAllowParking = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParking");
          final int _cursorIndexOfGeofenceID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_geofence_id");
          final List<RidingZoneRuleEntity> _result = new ArrayList<RidingZoneRuleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RidingZoneRuleEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final boolean _tmpActive;
            final int _tmpActive_1;
            _tmpActive_1 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmpActive_1 != 0;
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
            final Double _tmpSpeedLimit;
            if (_cursor.isNull(_cursorIndexOfSpeedLimit)) {
              _tmpSpeedLimit = null;
            } else {
              _tmpSpeedLimit = _cursor.getDouble(_cursorIndexOfSpeedLimit);
            }
            final boolean _tmpNoParking;
            final int _tmpNoParking_1;
            _tmpNoParking_1 = _cursor.getInt(_cursorIndexOfNoParking);
            _tmpNoParking = _tmpNoParking_1 != 0;
            final Boolean _tmpLimitedParking;
            final Integer _tmpLimitedParking_1;
            if (_cursor.isNull(_cursorIndexOfLimitedParking)) {
              _tmpLimitedParking_1 = null;
            } else {
              _tmpLimitedParking_1 = _cursor.getInt(_cursorIndexOfLimitedParking);
            }
            _tmpLimitedParking = _tmpLimitedParking_1 == null ? null : _tmpLimitedParking_1 != 0;
            final Boolean _tmpAllowParking;
            final Integer _tmpAllowParking_1;
            if (_cursor.isNull(_cursorIndexOfAllowParking)) {
              _tmpAllowParking_1 = null;
            } else {
              _tmpAllowParking_1 = _cursor.getInt(_cursorIndexOfAllowParking);
            }
            _tmpAllowParking = _tmpAllowParking_1 == null ? null : _tmpAllowParking_1 != 0;
            final long _tmpGeofenceID;
            _tmpGeofenceID = _cursor.getLong(_cursorIndexOfGeofenceID);
            _item = new RidingZoneRuleEntity(_tmpId,_tmpActive,_tmpLabel,_tmpMarket,_tmpSpeedLimit,_tmpNoParking,_tmpLimitedParking,_tmpAllowParking,_tmpGeofenceID);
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

  // Deletes every rule of one geofence in its own transaction; a geofence with no rules deletes
  // nothing and still completes.
  @Override
  public Object clearRidingZonesByGeofenceId(final long geofenceId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. It is released in the
        // outer finally, so it goes back to the pool even if the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearRidingZonesByGeofenceId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, geofenceId);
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
          __preparedStmtOfClearRidingZonesByGeofenceId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns the table's row count; COUNT(*) gives one row, for example 0 when the table is empty.
  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM ridingZones";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // With no first row, or a NULL value, the result is null.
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

  // Runs on the calling thread without suspending and returns the open cursor over all rows; the
  // caller must close it.
  @Override
  public Cursor getCursorRidingZoneRules() {
    final String _sql = "SELECT * FROM ridingZones";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  // Deletes every row in one transaction, acquiring and releasing the shared statement the same
  // way clearRidingZonesByGeofenceId does.
  @Override
  public Object clearTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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

  // Returns an empty list because no type converters are needed: every column maps to a primitive,
  // a String or a boxed number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
