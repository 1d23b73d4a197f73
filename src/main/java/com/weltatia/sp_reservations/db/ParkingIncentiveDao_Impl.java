/*
 * Stores and reads parking incentive rows in the parkingIncentives table through Room, with each
 * suspend-style method taking a Continuation and handing its SQL work to CoroutinesRoom.execute.
 * The constructor builds two insertion adapters that bind the columns the same way but differ in
 * conflict policy: array inserts abort on conflict and single inserts replace. Writes open their
 * own transaction inside the callable. Reads bind a pooled RoomSQLiteQuery on the caller's thread
 * and release it after the cursor closes. Rows point at a riding zone rule through
 * parent_riding_zone_rule_id, which the scoped read and delete filter on, while
 * getCursorParkingIncentives runs synchronously and returns an open cursor.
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

import com.weltatia.sp_reservations.models.entity.geofence.ParkingIncentiveEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of ParkingIncentiveDao over the `parkingIncentives` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ParkingIncentiveDao_Impl implements ParkingIncentiveDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;

  // Abort-on-conflict adapter, used only by the array insert.
  private final EntityInsertionAdapter<ParkingIncentiveEntity> __insertionAdapterOfParkingIncentiveEntity;

  // Same column binding as the adapter above but with OR REPLACE, used only by the single-item
  // insert.
  private final EntityInsertionAdapter<ParkingIncentiveEntity> __insertionAdapterOfParkingIncentiveEntity_1;

  // Reusable DELETE scoped to one rule id; it is acquired and released around each use so the
  // shared statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClearParkingIncentivesByRidingZoneRuleId;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ParkingIncentiveDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParkingIncentiveEntity = new EntityInsertionAdapter<ParkingIncentiveEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `parkingIncentives` (`parking_incentive_id`,`amount`,`currency`,`parkingIncentivesID`,`parent_riding_zone_rule_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ParkingIncentiveEntity value) {
        // Only the id has a null branch: a null id is bound as SQL NULL, while currency and
        // parkingIncentivesID go straight to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getAmount());
        stmt.bindString(3, value.getCurrency());
        stmt.bindString(4, value.getParkingIncentivesID());
        stmt.bindLong(5, value.getRidingZoneRuleID());
      }
    };
    this.__insertionAdapterOfParkingIncentiveEntity_1 = new EntityInsertionAdapter<ParkingIncentiveEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `parkingIncentives` (`parking_incentive_id`,`amount`,`currency`,`parkingIncentivesID`,`parent_riding_zone_rule_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ParkingIncentiveEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getAmount());
        stmt.bindString(3, value.getCurrency());
        stmt.bindString(4, value.getParkingIncentivesID());
        stmt.bindLong(5, value.getRidingZoneRuleID());
      }
    };
    this.__preparedStmtOfClearParkingIncentivesByRidingZoneRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM parkingIncentives WHERE parent_riding_zone_rule_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM parkingIncentives";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ParkingIncentiveEntity[] items, final Continuation<? super List<Long>> continuation) {
    // Passing true runs the callable on Room's transaction dispatcher; the explicit transaction
    // inside still decides whether the rows commit.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The whole array shares one transaction, so with three items where the second conflicts,
        // the abort exception skips setTransactionSuccessful and endTransaction rolls back the
        // first item as well, leaving none stored.
        __db.beginTransaction();
        try {
          // Row ids come back in the order of items; an empty array yields an empty list.
          final List<Long> _result = __insertionAdapterOfParkingIncentiveEntity.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final ParkingIncentiveEntity item, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Under OR REPLACE, a row that conflicts on a unique or primary key is deleted and the
          // new row inserted, and the returned value is the new row id.
          final Long _result = __insertionAdapterOfParkingIncentiveEntity_1.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getParkingIncentivesByRidingZoneRuleId(final long ridingZoneRuleId, final Continuation<? super List<ParkingIncentiveEntity>> continuation) {
    final String _sql = "SELECT * FROM parkingIncentives WHERE parent_riding_zone_rule_id = ?";
    // The query has one argument slot, bound here on the caller's thread before the read is
    // scheduled.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ridingZoneRuleId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ParkingIncentiveEntity>>() {
      @Override
      public List<ParkingIncentiveEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_incentive_id");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfParkingIncentivesID = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingIncentivesID");
          final int _cursorIndexOfRidingZoneRuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_riding_zone_rule_id");
          // Sized from the row count; a rule id with no rows yields an empty list, not null.
          final List<ParkingIncentiveEntity> _result = new ArrayList<ParkingIncentiveEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ParkingIncentiveEntity _item;
            final Long _tmpId;
            // Nullable columns are checked before reading, while amount and the rule id are
            // primitives and are read without a null check.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpAmount;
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
            final long _tmpRidingZoneRuleID;
            _tmpRidingZoneRuleID = _cursor.getLong(_cursorIndexOfRidingZoneRuleID);
            _item = new ParkingIncentiveEntity(_tmpId,_tmpAmount,_tmpCurrency,_tmpParkingIncentivesID,_tmpRidingZoneRuleID);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both happen even if
          // mapping throws; _statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearParkingIncentivesByRidingZoneRuleId(final long ridingZoneRuleId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The id is bound right after acquire; the outer finally releases the statement even if
        // the delete or commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearParkingIncentivesByRidingZoneRuleId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, ridingZoneRuleId);
        try {
          __db.beginTransaction();
          try {
            // The affected row count is dropped, so deleting zero rows is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearParkingIncentivesByRidingZoneRuleId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM parkingIncentives";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always returns one row, so an empty table gives 0; the null branches apply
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
  public Cursor getCursorParkingIncentives() {
    final String _sql = "SELECT * FROM parkingIncentives";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread rather than through CoroutinesRoom, and the caller owns the
    // returned cursor and must close it.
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
            // Removes every row whatever its rule id.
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

  // Empty because every mapped column is a primitive, boxed Long or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
