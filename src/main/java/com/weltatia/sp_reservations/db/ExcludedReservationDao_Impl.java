/*
 * Stores and reads excluded reservations as rows of an id, a group reservation ID and a
 * reservation ID. Every method is a suspend call through CoroutinesRoom.execute, and writes run
 * inside an explicit transaction. The constructor creates one insertion adapter and one reusable
 * DELETE statement, shared by all calls on this instance.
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

import com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of ExcludedReservationDao over the `excluded_reservations` table of LinkDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExcludedReservationDao_Impl implements ExcludedReservationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExcludedReservationEntity> __insertionAdapterOfExcludedReservationEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ExcludedReservationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites a row that conflicts with an existing key instead of failing.
    // The adapter compiles the statement once and rebinds it for each item.
    this.__insertionAdapterOfExcludedReservationEntity = new EntityInsertionAdapter<ExcludedReservationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `excluded_reservations` (`id`,`groupReservationId`,`reservationId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ExcludedReservationEntity value) {
        // A null id is bound as SQL NULL rather than failing; a set id is written as given.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // These two values are bound without a null branch, so the entity must supply non-null
        // strings here.
        stmt.bindString(2, value.getGroupReservationId());
        stmt.bindString(3, value.getReservationId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM excluded_reservations";
        return _query;
      }
    };
  }

  @Override
  public Object getAllById(final String groupReservationId, final Continuation<? super List<ExcludedReservationEntity>> continuation) {
    final String _sql = "SELECT * FROM excluded_reservations WHERE groupReservationId = ?";
    // Acquires a pooled query with one argument slot. release in the finally block returns it to
    // the pool once the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null group ID binds NULL. Since groupReservationId = NULL is never true in SQL, the result
    // is then an empty list.
    if (groupReservationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupReservationId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: the read runs outside a transaction, and the signal cancels the query if the calling
    // coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExcludedReservationEntity>>() {
      @Override
      public List<ExcludedReservationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once, before the loop, and an absent column
          // throws rather than reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGroupReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupReservationId");
          final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservationId");
          final List<ExcludedReservationEntity> _result = new ArrayList<ExcludedReservationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExcludedReservationEntity _item;
            final Long _tmpId;
            // Each column is checked for NULL so that stored nulls reach the entity as Java nulls.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpGroupReservationId;
            if (_cursor.isNull(_cursorIndexOfGroupReservationId)) {
              _tmpGroupReservationId = null;
            } else {
              _tmpGroupReservationId = _cursor.getString(_cursorIndexOfGroupReservationId);
            }
            final String _tmpReservationId;
            if (_cursor.isNull(_cursorIndexOfReservationId)) {
              _tmpReservationId = null;
            } else {
              _tmpReservationId = _cursor.getString(_cursorIndexOfReservationId);
            }
            _item = new ExcludedReservationEntity(_tmpId,_tmpGroupReservationId,_tmpReservationId);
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
  public Object insert(final ExcludedReservationEntity item, final Continuation<? super Long> continuation) {
    // true: the insert runs on Room's transaction executor, and the transaction below commits only
    // if insertAndReturnId returns normally.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives the row ID SQLite assigned to the written row.
          final Long _result = __insertionAdapterOfExcludedReservationEntity.insertAndReturnId(item);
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
        // The shared DELETE statement is taken before the transaction and released in the outer
        // finally, so it is handed back even when the delete throws.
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

  // No type converters are needed, since every column maps to a Long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
