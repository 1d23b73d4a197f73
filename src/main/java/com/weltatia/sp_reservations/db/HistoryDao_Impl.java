/*
 * Keeps trip history rows and reads them back either alone or paired with their payment rows.
 * Single-row lookups map the history columns straight into a HistoryEntity. The list reads instead
 * pass each cursor row to a private converter that builds a TripWithPayment from the history
 * columns plus the payment columns selected under the paymentHistory_ prefix, turning stored text
 * columns into objects through the converter fields. Writes go through an insertion adapter, an
 * update adapter and a shared delete statement built in the constructor. Every method except
 * getCursorTripHistory runs through CoroutinesRoom.execute; the writes and the three list reads
 * run inside an explicit transaction, the single-row lookups and the count do not.
 */
package com.weltatia.sp_reservations.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weltatia.sp_reservations.db.converters.AmountConverter;
import com.weltatia.sp_reservations.db.converters.CouponsListConverter;
import com.weltatia.sp_reservations.db.converters.FeesConverter;
import com.weltatia.sp_reservations.db.converters.InvoiceConverter;
import com.weltatia.sp_reservations.db.converters.PaymentItemConverter;
import com.weltatia.sp_reservations.db.converters.PaymentMethodConverter;
import com.weltatia.sp_reservations.db.converters.TaxConverter;
import com.weltatia.sp_reservations.models.entity.HistoryEntity;
import com.weltatia.sp_reservations.models.entity.PaymentEntity;
import com.weltatia.sp_reservations.models.entity.TripWithPayment;
import com.weltatia.superreservations.response.Amount;
import com.weltatia.superreservations.response.Coupon;
import com.weltatia.superreservations.response.Fee;
import com.weltatia.superreservations.response.Invoice;
import com.weltatia.superreservations.response.PaymentMethod;
import com.weltatia.superreservations.response.PaymentsItem;
import com.weltatia.superreservations.response.Tax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of HistoryDao over the `history` table of LinkDatabase_Impl. The payment of a
 * TripWithPayment is read from the `payment` columns selected under its embedded prefix
 * paymentHistory_, and stays null when the query selects none.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  // Database every statement, query and transaction of this DAO uses; fixed at construction.
  private final RoomDatabase __db;

  // Compiles the eight-column INSERT OR REPLACE once and binds one HistoryEntity per execution;
  // both insert overloads share it.
  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  // Compiles the keyed UPDATE once; updateHistory hands each entity to it and the adapter binds
  // and runs the statement.
  private final EntityDeletionOrUpdateAdapter<HistoryEntity> __updateAdapterOfHistoryEntity;

  // Compiled delete of all history rows, acquired and released around each clearTable call.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Created once per DAO and reused for every row the TripWithPayment converter maps; fromAmount
  // turns both the total amount and the tax total text columns into Amount objects.
  private final AmountConverter __amountConverter = new AmountConverter();

  // Its toCoupons turns the stored coupons text into a List of Coupon for the payment part of a
  // trip.
  private final CouponsListConverter __couponsListConverter = new CouponsListConverter();

  // Its toTax turns the stored tax text into a Tax object.
  private final TaxConverter __taxConverter = new TaxConverter();

  // Its fromFees turns the stored fees text into a List of Fee.
  private final FeesConverter __feesConverter = new FeesConverter();

  // Its fromPaymentMethod turns the stored payment method text into a PaymentMethod.
  private final PaymentMethodConverter __paymentMethodConverter = new PaymentMethodConverter();

  // Its fromFees turns the stored payment item text into a List of PaymentsItem.
  private final PaymentItemConverter __paymentItemConverter = new PaymentItemConverter();

  // Its toInvoice turns the stored invoice text into an Invoice.
  private final InvoiceConverter __invoiceConverter = new InvoiceConverter();

  public HistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose key already exists is deleted and rewritten, so saving
        // history id 12 twice leaves one row holding the later values rather than throwing.
        return "INSERT OR REPLACE INTO `history` (`id`,`created`,`total_amount`,`history_id`,`payment_id`,`currency`,`type`,`receipt_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final HistoryEntity value) {
        // Every nullable field binds SQL NULL when absent, so a HistoryEntity with only an id and
        // payment id still inserts with the other six columns NULL.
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
        if (value.getHistoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHistoryId());
        }
        // payment_id alone has no null branch and is bound as a plain long.
        stmt.bindLong(5, value.getPaymentId());
        if (value.getCurrency() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrency());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getType());
        }
        if (value.getReceiptId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReceiptId());
        }
      }
    };
    this.__updateAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 9 repeats the entity's own id for the WHERE clause, so SET id = ? writes the
        // same value back: an entity with id 12 becomes SET id = 12, ... WHERE id = 12. OR ABORT
        // makes a constraint violation throw and abandon the statement.
        return "UPDATE OR ABORT `history` SET `id` = ?,`created` = ?,`total_amount` = ?,`history_id` = ?,`payment_id` = ?,`currency` = ?,`type` = ?,`receipt_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final HistoryEntity value) {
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
        if (value.getHistoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHistoryId());
        }
        // Bound without a null check, as in the insert adapter, so the update always writes a
        // numeric payment id.
        stmt.bindLong(5, value.getPaymentId());
        if (value.getCurrency() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrency());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getType());
        }
        if (value.getReceiptId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReceiptId());
        }
        // A null id binds NULL in the WHERE clause; id = NULL is never true in SQL, so such an
        // entity updates no row and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final HistoryEntity item, final Continuation<? super Long> continuation) {
    // Passing true runs the insert in Room's transaction context; the explicit transaction commits
    // only if insertAndReturnId returns, since an exception skips setTransactionSuccessful.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Yields the row id SQLite reports for the history row just written.
          final Long _result = __insertionAdapterOfHistoryEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final HistoryEntity[] items, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes the array in order within one transaction and returns one row id per element in
          // the same order; a failure partway rolls back every element already written.
          final List<Long> _result = __insertionAdapterOfHistoryEntity.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateHistory(final HistoryEntity item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, but the count is dropped, so an entity
          // whose id matches no row still completes as Unit with nothing written.
          __updateAdapterOfHistoryEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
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
        // Acquired before the transaction and released in the outer finally, so the shared delete
        // statement is returned whether the delete commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        try {
          __db.beginTransaction();
          try {
            // Deletes all history rows only; payment rows are not touched by this statement.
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
  public Object getTripHistory(final Continuation<? super List<TripWithPayment>> continuation) {
    // INNER JOIN keeps only history rows with at least one payment whose trip_history_id equals
    // history.id, and a history row with two such payments appears twice. Payment columns are
    // renamed with the paymentHistory_ prefix so they cannot collide with history columns of the
    // same name, such as currency, and so the converter can find them. created is bound as text,
    // so the DESC order is descending text order of those strings.
    final String _sql = "SELECT history.*, payment.payment_history_id AS paymentHistory_payment_history_id, payment.vehicleShortcode AS paymentHistory_vehicleShortcode, payment.totalAmount AS paymentHistory_totalAmount, payment.createdDate AS paymentHistory_createdDate, payment.tripEstimateCost AS paymentHistory_tripEstimateCost, payment.discountAmount AS paymentHistory_discountAmount, payment.trip_history_id AS paymentHistory_trip_history_id, payment.duration AS paymentHistory_duration, payment.feeType AS paymentHistory_feeType, payment.coupons AS paymentHistory_coupons, payment.currency AS paymentHistory_currency, payment.flatFee AS paymentHistory_flatFee, payment.timeUnitFee AS paymentHistory_timeUnitFee, payment.distanceUnitFee AS paymentHistory_distanceUnitFee, payment.subtotal AS paymentHistory_subtotal, payment.tax AS paymentHistory_tax, payment.fees AS paymentHistory_fees, payment.taxTotal AS paymentHistory_taxTotal, payment.paymentMethod AS paymentHistory_paymentMethod, payment.paymentItem AS paymentHistory_paymentItem, payment.status AS paymentHistory_status, payment.passDeduction AS paymentHistory_passDeduction, payment.passOfferType AS paymentHistory_passOfferType, payment.freeRideTimeLimit AS paymentHistory_freeRideTimeLimit, payment.pass_expiration_date AS paymentHistory_pass_expiration_date, payment.invoice AS paymentHistory_invoice, payment.minFareTimeLimit AS paymentHistory_minFareTimeLimit, payment.minFareValue AS paymentHistory_minFareValue FROM history INNER JOIN payment ON history.id = payment.trip_history_id ORDER BY history.created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true asks Room for its transaction context, and the explicit transaction inside keeps the
    // whole multi-row read within one transaction.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<TripWithPayment>>() {
      @Override
      public List<TripWithPayment> call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor is opened inside the transaction so every row is read before endTransaction
          // runs in the outer finally.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Sized from the row count so the list does not regrow while one TripWithPayment is
            // added per joined row.
            final List<TripWithPayment> _result = new ArrayList<TripWithPayment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TripWithPayment _item;
              // Each row is mapped by the shared converter, which finds the history columns by
              // name and the payment columns by their prefixed aliases.
              _item = __entityCursorConverterTripWithPayment(_cursor);
              _result.add(_item);
            }
            // Reached only after every row is mapped. Nothing was written, so this only lets
            // endTransaction commit instead of rolling back; a mapping exception skips it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and pooled query are released before the transaction ends, on both the normal
            // and the exception path.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getTripHistory(final int limit, final int offset, final Continuation<? super List<TripWithPayment>> continuation) {
    // Selects history columns only, so the converter finds no paymentHistory_ column and each
    // TripWithPayment here has a null payment. Example: limit 20 and offset 40 skip the first 40
    // rows in descending created order and return up to the next 20.
    final String _sql = "SELECT * FROM history ORDER BY created DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit and offset are widened from int and bound as integers; SQLite treats a negative LIMIT
    // as no limit.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs in a transaction like the joined reads, even though only the history table is queried.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<TripWithPayment>>() {
      @Override
      public List<TripWithPayment> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<TripWithPayment> _result = new ArrayList<TripWithPayment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TripWithPayment _item;
              // The same converter serves this history-only cursor because it tolerates absent
              // columns instead of throwing.
              _item = __entityCursorConverterTripWithPayment(_cursor);
              _result.add(_item);
            }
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
    }, continuation);
  }

  @Override
  public Object getTripsWithPayment(final Continuation<? super List<TripWithPayment>> continuation) {
    // Same joined query, ordering and mapping as the no-argument getTripHistory, so both return
    // equal lists for the same table contents.
    final String _sql = "SELECT history.*, payment.payment_history_id AS paymentHistory_payment_history_id, payment.vehicleShortcode AS paymentHistory_vehicleShortcode, payment.totalAmount AS paymentHistory_totalAmount, payment.createdDate AS paymentHistory_createdDate, payment.tripEstimateCost AS paymentHistory_tripEstimateCost, payment.discountAmount AS paymentHistory_discountAmount, payment.trip_history_id AS paymentHistory_trip_history_id, payment.duration AS paymentHistory_duration, payment.feeType AS paymentHistory_feeType, payment.coupons AS paymentHistory_coupons, payment.currency AS paymentHistory_currency, payment.flatFee AS paymentHistory_flatFee, payment.timeUnitFee AS paymentHistory_timeUnitFee, payment.distanceUnitFee AS paymentHistory_distanceUnitFee, payment.subtotal AS paymentHistory_subtotal, payment.tax AS paymentHistory_tax, payment.fees AS paymentHistory_fees, payment.taxTotal AS paymentHistory_taxTotal, payment.paymentMethod AS paymentHistory_paymentMethod, payment.paymentItem AS paymentHistory_paymentItem, payment.status AS paymentHistory_status, payment.passDeduction AS paymentHistory_passDeduction, payment.passOfferType AS paymentHistory_passOfferType, payment.freeRideTimeLimit AS paymentHistory_freeRideTimeLimit, payment.pass_expiration_date AS paymentHistory_pass_expiration_date, payment.invoice AS paymentHistory_invoice, payment.minFareTimeLimit AS paymentHistory_minFareTimeLimit, payment.minFareValue AS paymentHistory_minFareValue FROM history INNER JOIN payment ON history.id = payment.trip_history_id ORDER BY history.created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<TripWithPayment>>() {
      @Override
      public List<TripWithPayment> call() throws Exception {
        __db.beginTransaction();
        try {
          // Read happens inside the explicit transaction opened just above and ended in the outer
          // finally.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<TripWithPayment> _result = new ArrayList<TripWithPayment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TripWithPayment _item;
              _item = __entityCursorConverterTripWithPayment(_cursor);
              _result.add(_item);
            }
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
    }, continuation);
  }

  @Override
  public Object getHistoryByReservationId(final String reservationId, final Continuation<? super HistoryEntity> continuation) {
    // Matches history_id, not the row id. LIMIT 1 with no ORDER BY means that if several rows
    // share a history_id, which one is returned depends on SQLite.
    final String _sql = "SELECT * FROM history WHERE history_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null reservationId binds NULL, and history_id = NULL matches no row, so the result is null
    // rather than a row whose history_id is NULL.
    if (reservationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reservationId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single-row read runs on Room's query executor without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryEntity>() {
      @Override
      public HistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws when SELECT * no longer yields a named column, unlike the
          // lenient lookups in the TripWithPayment converter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_id");
          final HistoryEntity _result;
          // Only the first row is used; an empty cursor gives null, so callers must handle a
          // missing record.
          if (_cursor.moveToFirst()) {
            final HistoryEntity _item;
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
            final Integer _tmpTotalAmount;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmpTotalAmount = null;
            } else {
              // total_amount is read as an Integer so a NULL column stays null instead of becoming
              // 0.
              _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
            }
            final String _tmpHistoryId;
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null;
            } else {
              _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            }
            final long _tmpPaymentId;
            // payment_id is read with no null check into a plain long, matching how both adapters
            // bind it.
            _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpReceiptId;
            if (_cursor.isNull(_cursorIndexOfReceiptId)) {
              _tmpReceiptId = null;
            } else {
              _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
            }
            // Arguments follow the HistoryEntity constructor order: id, created, total amount,
            // history id, payment id, currency, type, receipt id.
            _item = new HistoryEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpHistoryId,_tmpPaymentId,_tmpCurrency,_tmpType,_tmpReceiptId);
            _result = _item;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor and pooled query are freed on every path; the released RoomSQLiteQuery must not
          // be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getHistoryById(final Long id, final Continuation<? super HistoryEntity> continuation) {
    // Looks up by the row key; a null id binds NULL, which matches nothing, so the result is null.
    final String _sql = "SELECT * FROM history WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs without a transaction on Room's query executor; the cancellation signal lets Room abort
    // it if the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryEntity>() {
      @Override
      public HistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_id");
          final HistoryEntity _result;
          // At most one row comes back because of LIMIT 1; no row yields null.
          if (_cursor.moveToFirst()) {
            final HistoryEntity _item;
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
            final Integer _tmpTotalAmount;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmpTotalAmount = null;
            } else {
              _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
            }
            final String _tmpHistoryId;
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null;
            } else {
              _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            }
            final long _tmpPaymentId;
            _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpReceiptId;
            if (_cursor.isNull(_cursorIndexOfReceiptId)) {
              _tmpReceiptId = null;
            } else {
              _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
            }
            _item = new HistoryEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpHistoryId,_tmpPaymentId,_tmpCurrency,_tmpType,_tmpReceiptId);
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
  public Object getHistoryByReceiptId(final String receiptId, final Continuation<? super HistoryEntity> continuation) {
    // Looks up by receipt_id. A null receiptId binds NULL and finds nothing, and with LIMIT 1 and
    // no ORDER BY, duplicate receipt ids return whichever row SQLite yields first.
    final String _sql = "SELECT * FROM history WHERE receipt_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receiptId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiptId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryEntity>() {
      @Override
      public HistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_id");
          final HistoryEntity _result;
          // A receipt id with no history row leaves the cursor empty and the method returns null.
          if (_cursor.moveToFirst()) {
            final HistoryEntity _item;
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
            final Integer _tmpTotalAmount;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmpTotalAmount = null;
            } else {
              _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
            }
            final String _tmpHistoryId;
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null;
            } else {
              _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            }
            final long _tmpPaymentId;
            _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpReceiptId;
            if (_cursor.isNull(_cursorIndexOfReceiptId)) {
              _tmpReceiptId = null;
            } else {
              _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
            }
            _item = new HistoryEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpHistoryId,_tmpPaymentId,_tmpCurrency,_tmpType,_tmpReceiptId);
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
  public Object getHistoryByHistoryId(final String historyId, final Continuation<? super HistoryEntity> continuation) {
    // Runs the same SQL as getHistoryByReservationId, so both return the same row for the same
    // string.
    final String _sql = "SELECT * FROM history WHERE history_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null historyId binds NULL, and the comparison then never matches, giving a null result.
    if (historyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, historyId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryEntity>() {
      @Override
      public HistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_id");
          final HistoryEntity _result;
          if (_cursor.moveToFirst()) {
            final HistoryEntity _item;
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
            final Integer _tmpTotalAmount;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmpTotalAmount = null;
            } else {
              _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
            }
            final String _tmpHistoryId;
            if (_cursor.isNull(_cursorIndexOfHistoryId)) {
              _tmpHistoryId = null;
            } else {
              _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            }
            final long _tmpPaymentId;
            _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpReceiptId;
            if (_cursor.isNull(_cursorIndexOfReceiptId)) {
              _tmpReceiptId = null;
            } else {
              _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
            }
            _item = new HistoryEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpHistoryId,_tmpPaymentId,_tmpCurrency,_tmpType,_tmpReceiptId);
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
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    // COUNT(*) always yields one non-null row, so the result is the number of history rows, 0 for
    // an empty table; payment rows are not counted.
    final String _sql = "SELECT COUNT(*) FROM history";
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

  @Override
  public Cursor getCursorTripHistory() {
    // Returns every history row through a raw cursor, synchronously on the calling thread and
    // outside CoroutinesRoom; the caller owns the cursor and must close it.
    final String _sql = "SELECT * FROM history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  // Builds one TripWithPayment from the cursor's current row without moving the cursor. Columns
  // are found with getColumnIndex, which gives -1 for a column the query did not select, so the
  // same method serves the joined queries and the history-only paged query. A missing history
  // column maps to null, except payment_id, which maps to 0.
  private TripWithPayment __entityCursorConverterTripWithPayment(final Cursor _cursor) {
    final TripWithPayment _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    final int _cursorIndexOfCreated = CursorUtil.getColumnIndex(_cursor, "created");
    final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndex(_cursor, "total_amount");
    final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndex(_cursor, "history_id");
    final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndex(_cursor, "payment_id");
    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndex(_cursor, "currency");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
    final int _cursorIndexOfReceiptId = CursorUtil.getColumnIndex(_cursor, "receipt_id");
    // Payment columns are looked up under their aliased names; without the AS paymentHistory_
    // aliases in the query, each of these would be -1.
    final int _cursorIndexOfPaymentHistoryId = CursorUtil.getColumnIndex(_cursor, "paymentHistory_payment_history_id");
    final int _cursorIndexOfPaymentHistoryVehicleShortcode = CursorUtil.getColumnIndex(_cursor, "paymentHistory_vehicleShortcode");
    final int _cursorIndexOfPaymentHistoryTotalAmount = CursorUtil.getColumnIndex(_cursor, "paymentHistory_totalAmount");
    final int _cursorIndexOfPaymentHistoryCreatedDate = CursorUtil.getColumnIndex(_cursor, "paymentHistory_createdDate");
    final int _cursorIndexOfPaymentHistoryTripEstimateCost = CursorUtil.getColumnIndex(_cursor, "paymentHistory_tripEstimateCost");
    final int _cursorIndexOfPaymentHistoryDiscountAmount = CursorUtil.getColumnIndex(_cursor, "paymentHistory_discountAmount");
    final int _cursorIndexOfPaymentHistoryTripHistoryId = CursorUtil.getColumnIndex(_cursor, "paymentHistory_trip_history_id");
    final int _cursorIndexOfPaymentHistoryDuration = CursorUtil.getColumnIndex(_cursor, "paymentHistory_duration");
    final int _cursorIndexOfPaymentHistoryFeeType = CursorUtil.getColumnIndex(_cursor, "paymentHistory_feeType");
    final int _cursorIndexOfPaymentHistoryCoupons = CursorUtil.getColumnIndex(_cursor, "paymentHistory_coupons");
    final int _cursorIndexOfPaymentHistoryCurrency = CursorUtil.getColumnIndex(_cursor, "paymentHistory_currency");
    final int _cursorIndexOfPaymentHistoryFlatFee = CursorUtil.getColumnIndex(_cursor, "paymentHistory_flatFee");
    final int _cursorIndexOfPaymentHistoryTimeUnitFee = CursorUtil.getColumnIndex(_cursor, "paymentHistory_timeUnitFee");
    final int _cursorIndexOfPaymentHistoryDistanceUnitFee = CursorUtil.getColumnIndex(_cursor, "paymentHistory_distanceUnitFee");
    final int _cursorIndexOfPaymentHistorySubtotal = CursorUtil.getColumnIndex(_cursor, "paymentHistory_subtotal");
    final int _cursorIndexOfPaymentHistoryTax = CursorUtil.getColumnIndex(_cursor, "paymentHistory_tax");
    final int _cursorIndexOfPaymentHistoryFees = CursorUtil.getColumnIndex(_cursor, "paymentHistory_fees");
    final int _cursorIndexOfPaymentHistoryTaxTotal = CursorUtil.getColumnIndex(_cursor, "paymentHistory_taxTotal");
    final int _cursorIndexOfPaymentHistoryPaymentMethod = CursorUtil.getColumnIndex(_cursor, "paymentHistory_paymentMethod");
    final int _cursorIndexOfPaymentHistoryPaymentItem = CursorUtil.getColumnIndex(_cursor, "paymentHistory_paymentItem");
    final int _cursorIndexOfPaymentHistoryStatus = CursorUtil.getColumnIndex(_cursor, "paymentHistory_status");
    final int _cursorIndexOfPaymentHistoryPassDeduction = CursorUtil.getColumnIndex(_cursor, "paymentHistory_passDeduction");
    final int _cursorIndexOfPaymentHistoryPassOfferType = CursorUtil.getColumnIndex(_cursor, "paymentHistory_passOfferType");
    final int _cursorIndexOfPaymentHistoryFreeRideTimeLimit = CursorUtil.getColumnIndex(_cursor, "paymentHistory_freeRideTimeLimit");
    final int _cursorIndexOfPaymentHistoryPassExpirationDate = CursorUtil.getColumnIndex(_cursor, "paymentHistory_pass_expiration_date");
    final int _cursorIndexOfPaymentHistoryInvoice = CursorUtil.getColumnIndex(_cursor, "paymentHistory_invoice");
    final int _cursorIndexOfPaymentHistoryMinFareTimeLimit = CursorUtil.getColumnIndex(_cursor, "paymentHistory_minFareTimeLimit");
    final int _cursorIndexOfPaymentHistoryMinFareValue = CursorUtil.getColumnIndex(_cursor, "paymentHistory_minFareValue");
    final HistoryEntity _item;
    final Long _tmpId;
    // The -1 test comes first, so isNull is never called with a missing index.
    if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = _cursor.getLong(_cursorIndexOfId);
    }
    final String _tmpCreated;
    if (_cursorIndexOfCreated == -1 || _cursor.isNull(_cursorIndexOfCreated)) {
      _tmpCreated = null;
    } else {
      _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
    }
    final Integer _tmpTotalAmount;
    if (_cursorIndexOfTotalAmount == -1 || _cursor.isNull(_cursorIndexOfTotalAmount)) {
      _tmpTotalAmount = null;
    } else {
      _tmpTotalAmount = _cursor.getInt(_cursorIndexOfTotalAmount);
    }
    final String _tmpHistoryId;
    if (_cursorIndexOfHistoryId == -1 || _cursor.isNull(_cursorIndexOfHistoryId)) {
      _tmpHistoryId = null;
    } else {
      _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
    }
    final long _tmpPaymentId;
    // payment_id has no null branch: a missing column gives 0, and a present one is read as a
    // long.
    if (_cursorIndexOfPaymentId == -1) {
      _tmpPaymentId = 0;
    } else {
      _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
    }
    final String _tmpCurrency;
    if (_cursorIndexOfCurrency == -1 || _cursor.isNull(_cursorIndexOfCurrency)) {
      _tmpCurrency = null;
    } else {
      _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
    }
    final String _tmpType;
    if (_cursorIndexOfType == -1 || _cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final String _tmpReceiptId;
    if (_cursorIndexOfReceiptId == -1 || _cursor.isNull(_cursorIndexOfReceiptId)) {
      _tmpReceiptId = null;
    } else {
      _tmpReceiptId = _cursor.getString(_cursorIndexOfReceiptId);
    }
    // The history part is always built; for a cursor lacking every history column, its fields
    // would all be null and its payment id 0.
    _item = new HistoryEntity(_tmpId,_tmpCreated,_tmpTotalAmount,_tmpHistoryId,_tmpPaymentId,_tmpCurrency,_tmpType,_tmpReceiptId);
    final PaymentEntity _tmpPaymentHistory;
    // A payment is built when at least one prefixed column is both selected and non-null. In the
    // joined queries, paymentHistory_trip_history_id equals the history.id the join required to
    // match, and a NULL can never satisfy that equality. The condition is therefore false there
    // and the payment is always present.
    if (!((_cursorIndexOfPaymentHistoryId == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryId)) && (_cursorIndexOfPaymentHistoryVehicleShortcode == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryVehicleShortcode)) && (_cursorIndexOfPaymentHistoryTotalAmount == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTotalAmount)) && (_cursorIndexOfPaymentHistoryCreatedDate == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryCreatedDate)) && (_cursorIndexOfPaymentHistoryTripEstimateCost == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTripEstimateCost)) && (_cursorIndexOfPaymentHistoryDiscountAmount == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryDiscountAmount)) && (_cursorIndexOfPaymentHistoryTripHistoryId == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTripHistoryId)) && (_cursorIndexOfPaymentHistoryDuration == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryDuration)) && (_cursorIndexOfPaymentHistoryFeeType == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFeeType)) && (_cursorIndexOfPaymentHistoryCoupons == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryCoupons)) && (_cursorIndexOfPaymentHistoryCurrency == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryCurrency)) && (_cursorIndexOfPaymentHistoryFlatFee == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFlatFee)) && (_cursorIndexOfPaymentHistoryTimeUnitFee == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTimeUnitFee)) && (_cursorIndexOfPaymentHistoryDistanceUnitFee == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryDistanceUnitFee)) && (_cursorIndexOfPaymentHistorySubtotal == -1 || _cursor.isNull(_cursorIndexOfPaymentHistorySubtotal)) && (_cursorIndexOfPaymentHistoryTax == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTax)) && (_cursorIndexOfPaymentHistoryFees == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFees)) && (_cursorIndexOfPaymentHistoryTaxTotal == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTaxTotal)) && (_cursorIndexOfPaymentHistoryPaymentMethod == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPaymentMethod)) && (_cursorIndexOfPaymentHistoryPaymentItem == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPaymentItem)) && (_cursorIndexOfPaymentHistoryStatus == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryStatus)) && (_cursorIndexOfPaymentHistoryPassDeduction == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPassDeduction)) && (_cursorIndexOfPaymentHistoryPassOfferType == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPassOfferType)) && (_cursorIndexOfPaymentHistoryFreeRideTimeLimit == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFreeRideTimeLimit)) && (_cursorIndexOfPaymentHistoryPassExpirationDate == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPassExpirationDate)) && (_cursorIndexOfPaymentHistoryInvoice == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryInvoice)) && (_cursorIndexOfPaymentHistoryMinFareTimeLimit == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryMinFareTimeLimit)) && (_cursorIndexOfPaymentHistoryMinFareValue == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryMinFareValue)))) {
      final Long _tmpPaymentHistoryId;
      if (_cursorIndexOfPaymentHistoryId == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryId)) {
        _tmpPaymentHistoryId = null;
      } else {
        _tmpPaymentHistoryId = _cursor.getLong(_cursorIndexOfPaymentHistoryId);
      }
      final String _tmpPaymentHistoryVehicleShortcode;
      if (_cursorIndexOfPaymentHistoryVehicleShortcode == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryVehicleShortcode)) {
        _tmpPaymentHistoryVehicleShortcode = null;
      } else {
        _tmpPaymentHistoryVehicleShortcode = _cursor.getString(_cursorIndexOfPaymentHistoryVehicleShortcode);
      }
      // Text columns holding structured values are read as strings first and then converted, so a
      // missing or NULL column hands null to the converter.
      final Amount _tmpPaymentHistoryTotalAmount;
      final String _tmpPaymentHistoryTotalAmount_1;
      if (_cursorIndexOfPaymentHistoryTotalAmount == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTotalAmount)) {
        _tmpPaymentHistoryTotalAmount_1 = null;
      } else {
        _tmpPaymentHistoryTotalAmount_1 = _cursor.getString(_cursorIndexOfPaymentHistoryTotalAmount);
      }
      // fromAmount turns the total amount text into an Amount; the same converter handles the tax
      // total below.
      _tmpPaymentHistoryTotalAmount = __amountConverter.fromAmount(_tmpPaymentHistoryTotalAmount_1);
      final String _tmpPaymentHistoryCreatedDate;
      if (_cursorIndexOfPaymentHistoryCreatedDate == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryCreatedDate)) {
        _tmpPaymentHistoryCreatedDate = null;
      } else {
        _tmpPaymentHistoryCreatedDate = _cursor.getString(_cursorIndexOfPaymentHistoryCreatedDate);
      }
      final Integer _tmpPaymentHistoryTripEstimateCost;
      if (_cursorIndexOfPaymentHistoryTripEstimateCost == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTripEstimateCost)) {
        _tmpPaymentHistoryTripEstimateCost = null;
      } else {
        // Numeric payment fields are read as Integer so a NULL stays null rather than 0.
        _tmpPaymentHistoryTripEstimateCost = _cursor.getInt(_cursorIndexOfPaymentHistoryTripEstimateCost);
      }
      final Integer _tmpPaymentHistoryDiscountAmount;
      if (_cursorIndexOfPaymentHistoryDiscountAmount == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryDiscountAmount)) {
        _tmpPaymentHistoryDiscountAmount = null;
      } else {
        _tmpPaymentHistoryDiscountAmount = _cursor.getInt(_cursorIndexOfPaymentHistoryDiscountAmount);
      }
      final Long _tmpPaymentHistoryTripHistoryId;
      if (_cursorIndexOfPaymentHistoryTripHistoryId == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTripHistoryId)) {
        _tmpPaymentHistoryTripHistoryId = null;
      } else {
        // Links the payment back to its history row; in joined rows it equals the history entity's
        // id.
        _tmpPaymentHistoryTripHistoryId = _cursor.getLong(_cursorIndexOfPaymentHistoryTripHistoryId);
      }
      final Integer _tmpPaymentHistoryDuration;
      if (_cursorIndexOfPaymentHistoryDuration == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryDuration)) {
        _tmpPaymentHistoryDuration = null;
      } else {
        _tmpPaymentHistoryDuration = _cursor.getInt(_cursorIndexOfPaymentHistoryDuration);
      }
      final String _tmpPaymentHistoryFeeType;
      if (_cursorIndexOfPaymentHistoryFeeType == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFeeType)) {
        _tmpPaymentHistoryFeeType = null;
      } else {
        _tmpPaymentHistoryFeeType = _cursor.getString(_cursorIndexOfPaymentHistoryFeeType);
      }
      final List<Coupon> _tmpPaymentHistoryCoupons;
      final String _tmpPaymentHistoryCoupons_1;
      if (_cursorIndexOfPaymentHistoryCoupons == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryCoupons)) {
        _tmpPaymentHistoryCoupons_1 = null;
      } else {
        _tmpPaymentHistoryCoupons_1 = _cursor.getString(_cursorIndexOfPaymentHistoryCoupons);
      }
      // toCoupons receives the raw coupons text, or null when the column is missing or NULL.
      _tmpPaymentHistoryCoupons = __couponsListConverter.toCoupons(_tmpPaymentHistoryCoupons_1);
      final String _tmpPaymentHistoryCurrency;
      if (_cursorIndexOfPaymentHistoryCurrency == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryCurrency)) {
        _tmpPaymentHistoryCurrency = null;
      } else {
        _tmpPaymentHistoryCurrency = _cursor.getString(_cursorIndexOfPaymentHistoryCurrency);
      }
      final Integer _tmpPaymentHistoryFlatFee;
      if (_cursorIndexOfPaymentHistoryFlatFee == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFlatFee)) {
        _tmpPaymentHistoryFlatFee = null;
      } else {
        _tmpPaymentHistoryFlatFee = _cursor.getInt(_cursorIndexOfPaymentHistoryFlatFee);
      }
      final Integer _tmpPaymentHistoryTimeUnitFee;
      if (_cursorIndexOfPaymentHistoryTimeUnitFee == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTimeUnitFee)) {
        _tmpPaymentHistoryTimeUnitFee = null;
      } else {
        _tmpPaymentHistoryTimeUnitFee = _cursor.getInt(_cursorIndexOfPaymentHistoryTimeUnitFee);
      }
      final Integer _tmpPaymentHistoryDistanceUnitFee;
      if (_cursorIndexOfPaymentHistoryDistanceUnitFee == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryDistanceUnitFee)) {
        _tmpPaymentHistoryDistanceUnitFee = null;
      } else {
        _tmpPaymentHistoryDistanceUnitFee = _cursor.getInt(_cursorIndexOfPaymentHistoryDistanceUnitFee);
      }
      final Integer _tmpPaymentHistorySubtotal;
      if (_cursorIndexOfPaymentHistorySubtotal == -1 || _cursor.isNull(_cursorIndexOfPaymentHistorySubtotal)) {
        _tmpPaymentHistorySubtotal = null;
      } else {
        _tmpPaymentHistorySubtotal = _cursor.getInt(_cursorIndexOfPaymentHistorySubtotal);
      }
      final Tax _tmpPaymentHistoryTax;
      final String _tmpPaymentHistoryTax_1;
      if (_cursorIndexOfPaymentHistoryTax == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTax)) {
        _tmpPaymentHistoryTax_1 = null;
      } else {
        _tmpPaymentHistoryTax_1 = _cursor.getString(_cursorIndexOfPaymentHistoryTax);
      }
      // toTax turns the stored tax text into a Tax object.
      _tmpPaymentHistoryTax = __taxConverter.toTax(_tmpPaymentHistoryTax_1);
      final List<Fee> _tmpPaymentHistoryFees;
      final String _tmpPaymentHistoryFees_1;
      if (_cursorIndexOfPaymentHistoryFees == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFees)) {
        _tmpPaymentHistoryFees_1 = null;
      } else {
        _tmpPaymentHistoryFees_1 = _cursor.getString(_cursorIndexOfPaymentHistoryFees);
      }
      // fromFees turns the fees text into a List of Fee.
      _tmpPaymentHistoryFees = __feesConverter.fromFees(_tmpPaymentHistoryFees_1);
      final Amount _tmpPaymentHistoryTaxTotal;
      final String _tmpPaymentHistoryTaxTotal_1;
      if (_cursorIndexOfPaymentHistoryTaxTotal == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryTaxTotal)) {
        _tmpPaymentHistoryTaxTotal_1 = null;
      } else {
        _tmpPaymentHistoryTaxTotal_1 = _cursor.getString(_cursorIndexOfPaymentHistoryTaxTotal);
      }
      // The tax total goes through the same fromAmount as the total amount.
      _tmpPaymentHistoryTaxTotal = __amountConverter.fromAmount(_tmpPaymentHistoryTaxTotal_1);
      final PaymentMethod _tmpPaymentHistoryPaymentMethod;
      final String _tmpPaymentHistoryPaymentMethod_1;
      if (_cursorIndexOfPaymentHistoryPaymentMethod == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPaymentMethod)) {
        _tmpPaymentHistoryPaymentMethod_1 = null;
      } else {
        _tmpPaymentHistoryPaymentMethod_1 = _cursor.getString(_cursorIndexOfPaymentHistoryPaymentMethod);
      }
      // fromPaymentMethod turns the payment method text into a PaymentMethod.
      _tmpPaymentHistoryPaymentMethod = __paymentMethodConverter.fromPaymentMethod(_tmpPaymentHistoryPaymentMethod_1);
      final List<PaymentsItem> _tmpPaymentHistoryPaymentItem;
      final String _tmpPaymentHistoryPaymentItem_1;
      if (_cursorIndexOfPaymentHistoryPaymentItem == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPaymentItem)) {
        _tmpPaymentHistoryPaymentItem_1 = null;
      } else {
        _tmpPaymentHistoryPaymentItem_1 = _cursor.getString(_cursorIndexOfPaymentHistoryPaymentItem);
      }
      // This converter's fromFees turns the payment item text into a List of PaymentsItem.
      _tmpPaymentHistoryPaymentItem = __paymentItemConverter.fromFees(_tmpPaymentHistoryPaymentItem_1);
      final String _tmpPaymentHistoryStatus;
      if (_cursorIndexOfPaymentHistoryStatus == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryStatus)) {
        _tmpPaymentHistoryStatus = null;
      } else {
        _tmpPaymentHistoryStatus = _cursor.getString(_cursorIndexOfPaymentHistoryStatus);
      }
      final Integer _tmpPaymentHistoryPassDeduction;
      if (_cursorIndexOfPaymentHistoryPassDeduction == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPassDeduction)) {
        _tmpPaymentHistoryPassDeduction = null;
      } else {
        _tmpPaymentHistoryPassDeduction = _cursor.getInt(_cursorIndexOfPaymentHistoryPassDeduction);
      }
      final String _tmpPaymentHistoryPassOfferType;
      if (_cursorIndexOfPaymentHistoryPassOfferType == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPassOfferType)) {
        _tmpPaymentHistoryPassOfferType = null;
      } else {
        _tmpPaymentHistoryPassOfferType = _cursor.getString(_cursorIndexOfPaymentHistoryPassOfferType);
      }
      final Integer _tmpPaymentHistoryFreeRideTimeLimit;
      if (_cursorIndexOfPaymentHistoryFreeRideTimeLimit == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryFreeRideTimeLimit)) {
        _tmpPaymentHistoryFreeRideTimeLimit = null;
      } else {
        _tmpPaymentHistoryFreeRideTimeLimit = _cursor.getInt(_cursorIndexOfPaymentHistoryFreeRideTimeLimit);
      }
      final String _tmpPaymentHistoryPassExpirationDate;
      if (_cursorIndexOfPaymentHistoryPassExpirationDate == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryPassExpirationDate)) {
        _tmpPaymentHistoryPassExpirationDate = null;
      } else {
        _tmpPaymentHistoryPassExpirationDate = _cursor.getString(_cursorIndexOfPaymentHistoryPassExpirationDate);
      }
      final Invoice _tmpPaymentHistoryInvoice;
      final String _tmpPaymentHistoryInvoice_1;
      if (_cursorIndexOfPaymentHistoryInvoice == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryInvoice)) {
        _tmpPaymentHistoryInvoice_1 = null;
      } else {
        _tmpPaymentHistoryInvoice_1 = _cursor.getString(_cursorIndexOfPaymentHistoryInvoice);
      }
      // toInvoice turns the invoice text into an Invoice.
      _tmpPaymentHistoryInvoice = __invoiceConverter.toInvoice(_tmpPaymentHistoryInvoice_1);
      final Integer _tmpPaymentHistoryMinFareTimeLimit;
      if (_cursorIndexOfPaymentHistoryMinFareTimeLimit == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryMinFareTimeLimit)) {
        _tmpPaymentHistoryMinFareTimeLimit = null;
      } else {
        _tmpPaymentHistoryMinFareTimeLimit = _cursor.getInt(_cursorIndexOfPaymentHistoryMinFareTimeLimit);
      }
      final Integer _tmpPaymentHistoryMinFareValue;
      if (_cursorIndexOfPaymentHistoryMinFareValue == -1 || _cursor.isNull(_cursorIndexOfPaymentHistoryMinFareValue)) {
        _tmpPaymentHistoryMinFareValue = null;
      } else {
        _tmpPaymentHistoryMinFareValue = _cursor.getInt(_cursorIndexOfPaymentHistoryMinFareValue);
      }
      // Arguments must follow the PaymentEntity constructor order. Many neighbouring fields share
      // a type, such as the Integer fees, so swapping two of them would still compile while
      // storing values in the wrong fields.
      _tmpPaymentHistory = new PaymentEntity(_tmpPaymentHistoryId,_tmpPaymentHistoryVehicleShortcode,_tmpPaymentHistoryTotalAmount,_tmpPaymentHistoryCreatedDate,_tmpPaymentHistoryTripEstimateCost,_tmpPaymentHistoryDiscountAmount,_tmpPaymentHistoryTripHistoryId,_tmpPaymentHistoryDuration,_tmpPaymentHistoryFeeType,_tmpPaymentHistoryCoupons,_tmpPaymentHistoryCurrency,_tmpPaymentHistoryFlatFee,_tmpPaymentHistoryTimeUnitFee,_tmpPaymentHistoryDistanceUnitFee,_tmpPaymentHistorySubtotal,_tmpPaymentHistoryTax,_tmpPaymentHistoryFees,_tmpPaymentHistoryTaxTotal,_tmpPaymentHistoryPaymentMethod,_tmpPaymentHistoryPaymentItem,_tmpPaymentHistoryStatus,_tmpPaymentHistoryPassDeduction,_tmpPaymentHistoryPassOfferType,_tmpPaymentHistoryFreeRideTimeLimit,_tmpPaymentHistoryPassExpirationDate,_tmpPaymentHistoryInvoice,_tmpPaymentHistoryMinFareTimeLimit,_tmpPaymentHistoryMinFareValue);
    } else {
      // Reached only when every prefixed payment column is missing or NULL.
      _tmpPaymentHistory = null;
    }
    // Pairs the history entity with its payment, which may be null.
    _entity = new TripWithPayment(_item,_tmpPaymentHistory);
    return _entity;
  }

  // Empty because the converters used here are created directly as fields rather than supplied to
  // the database from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
