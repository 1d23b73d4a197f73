/*
 * Stores and reads trip rows for a Room database and pairs each trip with its payment row. Writes
 * go through three prepared-statement adapters built once in the constructor. Each suspend-style
 * method wraps its work in a Callable and hands it, with the caller's continuation, to
 * CoroutinesRoom.execute, which resumes the caller with the result. Relation reads make two passes
 * over one cursor. The first pass collects payment_id keys, the helper at the end fills those keys
 * with PaymentEntity objects through one IN query (split into batches when large), and the second
 * pass builds a TripWithPayment per row. The three converter instances are shared and are used
 * only when decoding payment columns.
 */
package com.weltatia.sp_reservations.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weltatia.sp_reservations.db.converters.FeesConverter;
import com.weltatia.sp_reservations.db.converters.PaymentMethodConverter;
import com.weltatia.sp_reservations.db.converters.TaxConverter;
import com.weltatia.sp_reservations.models.entity.PaymentEntity;
import com.weltatia.sp_reservations.models.entity.TripEntity;
import com.weltatia.sp_reservations.models.entity.TripWithPayment;
import com.weltatia.superreservations.response.Fee;
import com.weltatia.superreservations.response.PaymentMethod;
import com.weltatia.superreservations.response.Tax;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method works through the one database handle and the adapters and converters that the
 * constructor stores in final fields, so an instance needs no other setup after construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripDao_Impl implements TripDao {
  // Database that every query, transaction and statement adapter in this class runs against.
  private final RoomDatabase __db;

  // Insert adapter with REPLACE conflict handling, used only by the single-item insert, so an
  // existing trip_id is overwritten instead of failing.
  private final EntityInsertionAdapter<TripEntity> __insertionAdapterOfTripEntity;

  // Insert adapter with ABORT conflict handling, used only by the array insert; a conflicting
  // trip_id makes that call throw.
  private final EntityInsertionAdapter<TripEntity> __insertionAdapterOfTripEntity_1;

  // Update adapter that matches the row by trip_id and rewrites all six columns, used only by
  // updateTrip.
  private final EntityDeletionOrUpdateAdapter<TripEntity> __updateAdapterOfTripEntity;

  // Turns stored tax text into a Tax when payment rows are decoded in the relation helper.
  private final TaxConverter __taxConverter = new TaxConverter();

  // Turns stored fees text into a List of Fee when payment rows are decoded.
  private final FeesConverter __feesConverter = new FeesConverter();

  // Turns stored payment-method text into a PaymentMethod when payment rows are decoded.
  private final PaymentMethodConverter __paymentMethodConverter = new PaymentMethodConverter();

  // Each adapter below binds the same six TripEntity fields in the same order as the column list
  // in its SQL. Adding or reordering a trips column therefore means changing the SQL text and all
  // three bind methods together, or values land in the wrong columns.
  public TripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripEntity = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert whose trip_id already exists deletes the old row and writes
        // this one in its place.
        return "INSERT OR REPLACE INTO `trips` (`trip_id`,`created`,`total_amount`,`reservation_id`,`payment_id`,`currency`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripEntity value) {
        // Nullable boxed fields are checked first because bindLong takes a primitive, and unboxing
        // a null Long would throw NullPointerException; SQL NULL is bound explicitly instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreated());
        }
        if (value.getTotalAmount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTotalAmount());
        }
        if (value.getReservationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReservationId());
        }
        // payment_id is bound with no null check, so getPaymentId must always yield a value and
        // every stored trip carries a numeric payment key.
        stmt.bindLong(5, value.getPaymentId());
        if (value.getCurrency() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrency());
        }
      }
    };
    this.__insertionAdapterOfTripEntity_1 = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      public String createQuery() {
        // Same statement as the REPLACE adapter except for OR ABORT, which rejects a row whose
        // trip_id already exists instead of replacing it.
        return "INSERT OR ABORT INTO `trips` (`trip_id`,`created`,`total_amount`,`reservation_id`,`payment_id`,`currency`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreated());
        }
        if (value.getTotalAmount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTotalAmount());
        }
        if (value.getReservationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReservationId());
        }
        stmt.bindLong(5, value.getPaymentId());
        if (value.getCurrency() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrency());
        }
      }
    };
    this.__updateAdapterOfTripEntity = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: the six SET values, then the WHERE key. The entity's id fills both
        // slot 1 and slot 7, so the matched row keeps its key. If the id is null, WHERE trip_id =
        // NULL is never true in SQL and no row changes.
        return "UPDATE OR REPLACE `trips` SET `trip_id` = ?,`created` = ?,`total_amount` = ?,`reservation_id` = ?,`payment_id` = ?,`currency` = ? WHERE `trip_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreated());
        }
        if (value.getTotalAmount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTotalAmount());
        }
        if (value.getReservationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReservationId());
        }
        stmt.bindLong(5, value.getPaymentId());
        if (value.getCurrency() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrency());
        }
        // Seventh binding repeats the id for the WHERE clause, mirroring slot 1.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
  }

  // Inserts or replaces one trip and resumes the caller with the new row id that insertAndReturnId
  // reports.
  @Override
  public Object insert(final TripEntity item, final Continuation<? super Long> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The order begin, write, mark successful, end is required. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // write back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfTripEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Inserts all trips in one transaction and returns their row ids in the order of the input
  // array.
  @Override
  public Object insert(final TripEntity[] items, final Continuation<? super List<Long>> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // With the ABORT adapter, a conflict on any item throws here before
          // setTransactionSuccessful runs, so endTransaction rolls back every row already written
          // in this call, not just the conflicting one.
          List<Long> _result = __insertionAdapterOfTripEntity_1.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Rewrites the row whose trip_id equals item's id. No affected-row count is returned, so a
  // caller cannot tell whether any row matched.
  @Override
  public Object updateTrip(final TripEntity item, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTripEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Loads every trip with its payment, in no stated order. The trip scan and the payment lookup
  // share one transaction, so both read the same state of the database.
  @Override
  public Object getTripsWithPayment(final Continuation<? super List<TripWithPayment>> arg0) {
    final String _sql = "SELECT * FROM trips ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<TripWithPayment>>() {
      @Override
      public List<TripWithPayment> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
            final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_id");
            final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            // Putting each key with a null value removes duplicates. For example, trips with
            // payment_id 5, 5 and 9 leave keys {5, 9}, so each payment row is fetched once.
            final LongSparseArray<PaymentEntity> _collectionPayment = new LongSparseArray<PaymentEntity>();
            while (_cursor.moveToNext()) {
              final long _key = _cursor.getLong(_cursorIndexOfPaymentId);
              _collectionPayment.put(_key, null);
            }
            // Rewinds to before the first row. Without this, the second loop would start after the
            // last row and return an empty list.
            _cursor.moveToPosition(-1);
            // Replaces the null values in _collectionPayment with loaded PaymentEntity objects.
            // Keys with no matching payment row keep null.
            __fetchRelationshippaymentAscomWeltatiaSpReservationsModelsEntityPaymentEntity(_collectionPayment);
            final List<TripWithPayment> _result = new ArrayList<TripWithPayment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TripWithPayment _item;
              final TripEntity _tmpTrip;
              // A trip object is built unless all six columns are NULL; such a row gives a null
              // trip but still gets a payment lookup below.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfTotalAmount) && _cursor.isNull(_cursorIndexOfReservationId) && _cursor.isNull(_cursorIndexOfPaymentId) && _cursor.isNull(_cursorIndexOfCurrency))) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmpCreated;
                // getString returns null for a NULL column, so string fields need no separate
                // isNull check.
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                final Integer _tmpTotalAmount;
                if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
                  _tmpTotalAmount = null;
                } else {
                  _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
                }
                final String _tmpReservationId;
                _tmpReservationId = _cursor.getString(_cursorIndexOfReservationId);
                final long _tmpPaymentId;
                // A NULL payment_id reads as 0 here, because getLong on a NULL column returns 0.
                _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
                final String _tmpCurrency;
                _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                _tmpTrip = new TripEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpReservationId,_tmpPaymentId,_tmpCurrency);
              }  else  {
                _tmpTrip = null;
              }
              final PaymentEntity _tmpPayment;
              // Looks up by the row's payment_id. A key with no payment row yields null, so
              // TripWithPayment may carry a trip without a payment.
              _tmpPayment = _collectionPayment.get(_cursor.getLong(_cursorIndexOfPaymentId));
              _item = new TripWithPayment(_tmpTrip,_tmpPayment);
              _result.add(_item);
            }
            // Marks success only after the whole list is built, so an exception while mapping rows
            // ends the transaction through the rollback path.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the statement released even on failure. The statement was
            // acquired outside the Callable, so each call to this method must run the Callable
            // once.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, arg0);
  }

  // Reads a single trip by key without a transaction or relation and resumes the caller with null
  // when no row has that trip_id.
  @Override
  public Object getTripById(final long tripId, final Continuation<? super TripEntity> arg1) {
    final String _sql = "SELECT * FROM trips WHERE trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite placeholder indexes start at 1, so the only argument goes to index 1.
    _statement.bindLong(_argIndex, tripId);
    return CoroutinesRoom.execute(__db, false, new Callable<TripEntity>() {
      @Override
      public TripEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_id");
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final TripEntity _result;
          // Only the first row is read; trip_id is the lookup key, so at most one row is expected.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCreated;
            _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            final Integer _tmpTotalAmount;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmpTotalAmount = null;
            } else {
              _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
            }
            final String _tmpReservationId;
            _tmpReservationId = _cursor.getString(_cursorIndexOfReservationId);
            final long _tmpPaymentId;
            _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _result = new TripEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpReservationId,_tmpPaymentId,_tmpCurrency);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // Counts rows with a non-null trip_id. An empty table gives one row with 0, so the caller
  // receives 0 and not null.
  @Override
  public Object getRowsCount(final Continuation<? super Integer> arg0) {
    final String _sql = "SELECT COUNT(trip_id) FROM trips";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  // One page of trips with payments, oldest created value first. For example, limit 20 with offset
  // 40 returns the 41st to 60th rows of that order. In SQLite a negative LIMIT means no upper
  // bound.
  @Override
  public Object getTripHistory(final int limit, final int offset,
      final Continuation<? super List<TripWithPayment>> arg2) {
    final String _sql = "\n"
            + "        SELECT * \n"
            + "        FROM trips \n"
            + "        ORDER BY created ASC \n"
            + "        LIMIT ? \n"
            + "        OFFSET ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // LIMIT is bound first and OFFSET second, matching the order of the two placeholders in the
    // SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    return CoroutinesRoom.execute(__db, true, new Callable<List<TripWithPayment>>() {
      @Override
      public List<TripWithPayment> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
            final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_id");
            final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            final LongSparseArray<PaymentEntity> _collectionPayment = new LongSparseArray<PaymentEntity>();
            // First pass collects the distinct payment keys of this page only, so the payment
            // query stays no larger than the page.
            while (_cursor.moveToNext()) {
              final long _key = _cursor.getLong(_cursorIndexOfPaymentId);
              _collectionPayment.put(_key, null);
            }
            // Rewind before the second pass; the key-collecting loop left the cursor after the
            // last row.
            _cursor.moveToPosition(-1);
            __fetchRelationshippaymentAscomWeltatiaSpReservationsModelsEntityPaymentEntity(_collectionPayment);
            final List<TripWithPayment> _result = new ArrayList<TripWithPayment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TripWithPayment _item;
              final TripEntity _tmpTrip;
              // Same all-NULL rule as getTripsWithPayment: only a row with every column NULL maps
              // to a null trip.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfTotalAmount) && _cursor.isNull(_cursorIndexOfReservationId) && _cursor.isNull(_cursorIndexOfPaymentId) && _cursor.isNull(_cursorIndexOfCurrency))) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmpCreated;
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                final Integer _tmpTotalAmount;
                if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
                  _tmpTotalAmount = null;
                } else {
                  _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
                }
                final String _tmpReservationId;
                _tmpReservationId = _cursor.getString(_cursorIndexOfReservationId);
                final long _tmpPaymentId;
                _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
                final String _tmpCurrency;
                _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                _tmpTrip = new TripEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpReservationId,_tmpPaymentId,_tmpCurrency);
              }  else  {
                _tmpTrip = null;
              }
              final PaymentEntity _tmpPayment;
              _tmpPayment = _collectionPayment.get(_cursor.getLong(_cursorIndexOfPaymentId));
              _item = new TripWithPayment(_tmpTrip,_tmpPayment);
              _result.add(_item);
            }
            // Marks success after all rows are mapped, so the trip page and its payments come from
            // one consistent read.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, arg2);
  }

  // Every trip with its payment, oldest first, with no paging. Unlike the paged form, this passes
  // false to CoroutinesRoom.execute and opens no transaction of its own, so there is no
  // setTransactionSuccessful call.
  @Override
  public Object getTripHistory(final Continuation<? super List<TripWithPayment>> arg0) {
    final String _sql = "SELECT * FROM trips ORDER BY created ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<TripWithPayment>>() {
      @Override
      public List<TripWithPayment> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_id");
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final LongSparseArray<PaymentEntity> _collectionPayment = new LongSparseArray<PaymentEntity>();
          while (_cursor.moveToNext()) {
            final long _key = _cursor.getLong(_cursorIndexOfPaymentId);
            _collectionPayment.put(_key, null);
          }
          // Rewinds so the mapping loop below sees every row again.
          _cursor.moveToPosition(-1);
          __fetchRelationshippaymentAscomWeltatiaSpReservationsModelsEntityPaymentEntity(_collectionPayment);
          final List<TripWithPayment> _result = new ArrayList<TripWithPayment>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TripWithPayment _item;
            final TripEntity _tmpTrip;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfTotalAmount) && _cursor.isNull(_cursorIndexOfReservationId) && _cursor.isNull(_cursorIndexOfPaymentId) && _cursor.isNull(_cursorIndexOfCurrency))) {
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpCreated;
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
              final Integer _tmpTotalAmount;
              if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
                _tmpTotalAmount = null;
              } else {
                _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
              }
              final String _tmpReservationId;
              _tmpReservationId = _cursor.getString(_cursorIndexOfReservationId);
              final long _tmpPaymentId;
              _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
              final String _tmpCurrency;
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
              _tmpTrip = new TripEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpReservationId,_tmpPaymentId,_tmpCurrency);
            }  else  {
              _tmpTrip = null;
            }
            final PaymentEntity _tmpPayment;
            // A missing payment row leaves null in the map, so the pair's payment is null.
            _tmpPayment = _collectionPayment.get(_cursor.getLong(_cursorIndexOfPaymentId));
            _item = new TripWithPayment(_tmpTrip,_tmpPayment);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  // Returns a raw cursor over all trips, newest created first, on the calling thread and without
  // suspending. The caller owns the cursor and must close it.
  @Override
  public Cursor getCursorTripHistory() {
    final String _sql = "SELECT * FROM trips ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  // Fills the given map in place: each key is a payment_history_id, and a matching payment row
  // replaces the null value. Keys with no row stay null. Callers depend on the keys being present
  // beforehand, because rows whose key is not in the map are ignored.
  private void __fetchRelationshippaymentAscomWeltatiaSpReservationsModelsEntityPaymentEntity(
      final LongSparseArray<PaymentEntity> _map) {
    // With no keys there is nothing to look up, and the method returns without querying.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into batches that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<PaymentEntity> _tmpInnerMap = new LongSparseArray<PaymentEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt walks the keys in index order, so every key lands in exactly one batch.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippaymentAscomWeltatiaSpReservationsModelsEntityPaymentEntity(_tmpInnerMap);
          // Copies the batch's loaded payments back into the caller's map, overwriting its null
          // placeholders. Keys the batch did not find are copied back as null.
          _map.putAll((LongSparseArray) _tmpInnerMap);
          // A fresh map per batch keeps earlier keys out of the next query, so each batch binds no
          // more than the limit.
          _tmpInnerMap = new LongSparseArray<PaymentEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partial batch; it is skipped when the key count is an exact multiple of
      // the limit.
      if (_tmpIndex > 0) {
        __fetchRelationshippaymentAscomWeltatiaSpReservationsModelsEntityPaymentEntity(_tmpInnerMap);
        _map.putAll((LongSparseArray) _tmpInnerMap);
      }
      // Returns here so that the single IN query below never runs with more keys than the
      // parameter limit.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per key, appended next, so the statement's parameter count
    // equals the map size.
    _stringBuilder.append("SELECT `payment_history_id`,`vehicleShortcode`,`totalAmount`,`createdDate`,`tripEstimateCost`,`discountAmount`,`trip_history_id`,`duration`,`feeType`,`currency`,`flatFee`,`timeUnitFee`,`distanceUnitFee`,`exchangeRatePrevBalance`,`exchangeRateAfterBalance`,`exchangeRateCurrency`,`subtotal`,`tax`,`fees`,`taxTotal`,`prevWalletBalance`,`newWalletBalance`,`paymentMethod`,`status` FROM `payment` WHERE `payment_history_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the keys are bound, so the argument count is exactly the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs without its own transaction; the relation callers above run this while their own
    // transaction is still open.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column is absent, nothing can be matched and every value in the map stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "payment_history_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Columns are looked up with getColumnIndex, which gives -1 for an absent column. Each read
      // below checks for -1 and falls back to null, or 0 for the primitive fields, instead of
      // throwing.
      final int _cursorIndexOfPaymentHistoryId = CursorUtil.getColumnIndex(_cursor, "payment_history_id");
      final int _cursorIndexOfVehicleShortcode = CursorUtil.getColumnIndex(_cursor, "vehicleShortcode");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndex(_cursor, "totalAmount");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndex(_cursor, "createdDate");
      final int _cursorIndexOfTripEstimateCost = CursorUtil.getColumnIndex(_cursor, "tripEstimateCost");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndex(_cursor, "discountAmount");
      final int _cursorIndexOfTripHistoryId = CursorUtil.getColumnIndex(_cursor, "trip_history_id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
      final int _cursorIndexOfFeeType = CursorUtil.getColumnIndex(_cursor, "feeType");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndex(_cursor, "currency");
      final int _cursorIndexOfFlatFee = CursorUtil.getColumnIndex(_cursor, "flatFee");
      final int _cursorIndexOfTimeUnitFee = CursorUtil.getColumnIndex(_cursor, "timeUnitFee");
      final int _cursorIndexOfDistanceUnitFee = CursorUtil.getColumnIndex(_cursor, "distanceUnitFee");
      final int _cursorIndexOfExchangeRatePrevBalance = CursorUtil.getColumnIndex(_cursor, "exchangeRatePrevBalance");
      final int _cursorIndexOfExchangeRateAfterBalance = CursorUtil.getColumnIndex(_cursor, "exchangeRateAfterBalance");
      final int _cursorIndexOfExchangeRateCurrency = CursorUtil.getColumnIndex(_cursor, "exchangeRateCurrency");
      final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndex(_cursor, "subtotal");
      final int _cursorIndexOfTax = CursorUtil.getColumnIndex(_cursor, "tax");
      final int _cursorIndexOfFees = CursorUtil.getColumnIndex(_cursor, "fees");
      final int _cursorIndexOfTaxTotal = CursorUtil.getColumnIndex(_cursor, "taxTotal");
      final int _cursorIndexOfPrevWalletBalance = CursorUtil.getColumnIndex(_cursor, "prevWalletBalance");
      final int _cursorIndexOfNewWalletBalance = CursorUtil.getColumnIndex(_cursor, "newWalletBalance");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndex(_cursor, "paymentMethod");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Guards against rows whose key was not requested, so only placeholders already in the map
        // are filled.
        if (_map.containsKey(_tmpKey)) {
          final Long _tmpPaymentHistoryId;
          if (_cursorIndexOfPaymentHistoryId == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryId)) {
            _tmpPaymentHistoryId = null;
          } else {
            _tmpPaymentHistoryId = _cursor.getLong(_cursorIndexOfPaymentHistoryId);
          }
          final String _tmpVehicleShortcode;
          // A missing column gives null; otherwise getString, which also returns null for a NULL
          // value.
          _tmpVehicleShortcode = _cursorIndexOfVehicleShortcode == -1 ? null : _cursor.getString(_cursorIndexOfVehicleShortcode);
          final Integer _tmpTotalAmount;
          if (_cursorIndexOfTotalAmount == -1 || _cursor.isNull(_cursorIndexOfTotalAmount)) {
            _tmpTotalAmount = null;
          } else {
            _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
          }
          final String _tmpCreatedDate;
          _tmpCreatedDate = _cursorIndexOfCreatedDate == -1 ? null : _cursor.getString(_cursorIndexOfCreatedDate);
          final Integer _tmpTripEstimateCost;
          if (_cursorIndexOfTripEstimateCost == -1 || _cursor.isNull(_cursorIndexOfTripEstimateCost)) {
            _tmpTripEstimateCost = null;
          } else {
            _tmpTripEstimateCost = _cursor.getInt(_cursorIndexOfTripEstimateCost);
          }
          final Integer _tmpDiscountAmount;
          if (_cursorIndexOfDiscountAmount == -1 || _cursor.isNull(_cursorIndexOfDiscountAmount)) {
            _tmpDiscountAmount = null;
          } else {
            _tmpDiscountAmount = _cursor.getInt(_cursorIndexOfDiscountAmount);
          }
          final Long _tmpTripHistoryId;
          if (_cursorIndexOfTripHistoryId == -1 || _cursor.isNull(_cursorIndexOfTripHistoryId)) {
            _tmpTripHistoryId = null;
          } else {
            _tmpTripHistoryId = _cursor.getLong(_cursorIndexOfTripHistoryId);
          }
          final Integer _tmpDuration;
          if (_cursorIndexOfDuration == -1 || _cursor.isNull(_cursorIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
          }
          final String _tmpFeeType;
          if (_cursorIndexOfFeeType == -1) {
            _tmpFeeType = null;
          } else {
            _tmpFeeType = _cursor.getString(_cursorIndexOfFeeType);
          }
          final String _tmpCurrency;
          if (_cursorIndexOfCurrency == -1) {
            _tmpCurrency = null;
          } else {
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
          }
          final Integer _tmpFlatFee;
          if (_cursorIndexOfFlatFee == -1 || _cursor.isNull(_cursorIndexOfFlatFee)) {
            _tmpFlatFee = null;
          } else {
            _tmpFlatFee = _cursor.getInt(_cursorIndexOfFlatFee);
          }
          final Integer _tmpTimeUnitFee;
          if (_cursorIndexOfTimeUnitFee == -1 || _cursor.isNull(_cursorIndexOfTimeUnitFee)) {
            _tmpTimeUnitFee = null;
          } else {
            _tmpTimeUnitFee = _cursor.getInt(_cursorIndexOfTimeUnitFee);
          }
          final Integer _tmpDistanceUnitFee;
          if (_cursorIndexOfDistanceUnitFee == -1 || _cursor.isNull(_cursorIndexOfDistanceUnitFee)) {
            _tmpDistanceUnitFee = null;
          } else {
            _tmpDistanceUnitFee = _cursor.getInt(_cursorIndexOfDistanceUnitFee);
          }
          // This field is a primitive int, so a missing column defaults to 0 and a NULL value also
          // reads as 0 through getInt, instead of null.
          final int _tmpExchangeRatePrevBalance;
          if (_cursorIndexOfExchangeRatePrevBalance == -1) {
            _tmpExchangeRatePrevBalance = 0;
          } else {
            _tmpExchangeRatePrevBalance = _cursor.getInt(_cursorIndexOfExchangeRatePrevBalance);
          }
          // Same rule as the previous balance: missing column or NULL value both yield 0.
          final int _tmpExchangeRateAfterBalance;
          if (_cursorIndexOfExchangeRateAfterBalance == -1) {
            _tmpExchangeRateAfterBalance = 0;
          } else {
            _tmpExchangeRateAfterBalance = _cursor.getInt(_cursorIndexOfExchangeRateAfterBalance);
          }
          final String _tmpExchangeRateCurrency;
          if (_cursorIndexOfExchangeRateCurrency == -1) {
            _tmpExchangeRateCurrency = null;
          } else {
            _tmpExchangeRateCurrency = _cursor.getString(_cursorIndexOfExchangeRateCurrency);
          }
          final Integer _tmpSubtotal;
          if (_cursorIndexOfSubtotal == -1 || _cursor.isNull(_cursorIndexOfSubtotal)) {
            _tmpSubtotal = null;
          } else {
            _tmpSubtotal = _cursor.getInt(_cursorIndexOfSubtotal);
          }
          final Tax _tmpTax;
          if (_cursorIndexOfTax == -1) {
            _tmpTax = null;
          } else {
            // The raw column text, possibly null, is passed to the tax converter. A missing column
            // skips the converter and yields null.
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTax);
            _tmpTax = __taxConverter.toTax(_tmp);
          }
          final List<Fee> _tmpFees;
          if (_cursorIndexOfFees == -1) {
            _tmpFees = null;
          } else {
            final String _tmp_1;
            // Raw fees text goes through the fees converter to rebuild the list. A missing column
            // gives a null list without calling the converter.
            _tmp_1 = _cursor.getString(_cursorIndexOfFees);
            _tmpFees = __feesConverter.fromFees(_tmp_1);
          }
          final Integer _tmpTaxTotal;
          if (_cursorIndexOfTaxTotal == -1 || _cursor.isNull(_cursorIndexOfTaxTotal)) {
            _tmpTaxTotal = null;
          } else {
            _tmpTaxTotal = _cursor.getInt(_cursorIndexOfTaxTotal);
          }
          final Integer _tmpPrevWalletBalance;
          if (_cursorIndexOfPrevWalletBalance == -1 || _cursor.isNull(_cursorIndexOfPrevWalletBalance)) {
            _tmpPrevWalletBalance = null;
          } else {
            _tmpPrevWalletBalance = _cursor.getInt(_cursorIndexOfPrevWalletBalance);
          }
          final Integer _tmpNewWalletBalance;
          if (_cursorIndexOfNewWalletBalance == -1 || _cursor.isNull(_cursorIndexOfNewWalletBalance)) {
            _tmpNewWalletBalance = null;
          } else {
            _tmpNewWalletBalance = _cursor.getInt(_cursorIndexOfNewWalletBalance);
          }
          final PaymentMethod _tmpPaymentMethod;
          if (_cursorIndexOfPaymentMethod == -1) {
            _tmpPaymentMethod = null;
          } else {
            final String _tmp_2;
            // Payment-method text is decoded by its converter; a missing column yields null
            // without a call.
            _tmp_2 = _cursor.getString(_cursorIndexOfPaymentMethod);
            _tmpPaymentMethod = __paymentMethodConverter.fromPaymentMethod(_tmp_2);
          }
          final String _tmpStatus;
          _tmpStatus = _cursorIndexOfStatus == -1 ? null : _cursor.getString(_cursorIndexOfStatus);
          // Constructor arguments follow the order of the SELECT list above. Adding a payment
          // column means changing both the SELECT text and this call.
          final PaymentEntity _item = new PaymentEntity(_tmpPaymentHistoryId,_tmpVehicleShortcode,_tmpTotalAmount,_tmpCreatedDate,_tmpTripEstimateCost,_tmpDiscountAmount,_tmpTripHistoryId,_tmpDuration,_tmpFeeType,_tmpCurrency,_tmpFlatFee,_tmpTimeUnitFee,_tmpDistanceUnitFee,_tmpExchangeRatePrevBalance,_tmpExchangeRateAfterBalance,_tmpExchangeRateCurrency,_tmpSubtotal,_tmpTax,_tmpFees,_tmpTaxTotal,_tmpPrevWalletBalance,_tmpNewWalletBalance,_tmpPaymentMethod,_tmpStatus);
          // Overwrites the null placeholder for this key. If two rows shared a key, the later row
          // would win.
          _map.put(_tmpKey, _item);
        }
      }
    } finally {
      // Closes the cursor even when decoding or a converter throws, so a failed batch leaves no
      // open cursor.
      _cursor.close();
    }
  }
}
