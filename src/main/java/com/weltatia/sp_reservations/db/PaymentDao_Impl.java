/*
 * Stores payment records in the SQLite table payment and reads them back as PaymentEntity objects,
 * implementing PaymentDao over one RoomDatabase. Writes go through two insertion adapters whose
 * bind methods flatten an entity into 28 positional parameters, turning nested values (amounts,
 * coupons, tax, fees, payment method, payment items, invoice) into strings through the converter
 * fields. Reads reverse this: they look each column up by name, convert the string columns back
 * into objects, and call the entity's positional constructor. Each suspending method passes a
 * Callable to CoroutinesRoom.execute, which runs it on a database dispatcher and resumes the
 * continuation with the result. The write callables wrap their work in beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception leaves the table as it was.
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

import com.weltatia.sp_reservations.db.converters.AmountConverter;
import com.weltatia.sp_reservations.db.converters.CouponsListConverter;
import com.weltatia.sp_reservations.db.converters.FeesConverter;
import com.weltatia.sp_reservations.db.converters.InvoiceConverter;
import com.weltatia.sp_reservations.db.converters.PaymentItemConverter;
import com.weltatia.sp_reservations.db.converters.PaymentMethodConverter;
import com.weltatia.sp_reservations.db.converters.TaxConverter;
import com.weltatia.sp_reservations.models.entity.PaymentEntity;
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
 * All instance fields are final and set in the constructor before any method can run. The
 * converters are plain objects created once per DAO instance and reused for every row that is
 * written or read.
 */
@SuppressWarnings("unchecked")
public final class PaymentDao_Impl implements PaymentDao {
  /**
   * The database every method runs against. It owns the transactions opened by the write methods
   * and executes the read queries, and the adapters and shared statement below are all bound to
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Adapter used only by the single-item insert. Its statement says OR REPLACE, so when a row
   * clashes with an existing one on a key or unique constraint, SQLite deletes the old row and
   * inserts the new one instead of failing.
   */
  private final EntityInsertionAdapter<PaymentEntity> __insertionAdapterOfPaymentEntity;

  /**
   * Adapter used only by the array insert. It has the same column list and bind logic as the
   * adapter above but says OR ABORT, so a constraint clash throws. Because that insert runs inside
   * a transaction, the whole batch is then rolled back.
   */
  private final EntityInsertionAdapter<PaymentEntity> __insertionAdapterOfPaymentEntity_1;

  /**
   * Reusable DELETE statement for clearTable. SharedSQLiteStatement hands out one compiled
   * statement, and each acquire must be paired with a release once the statement has been used.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  /**
   * Serves two columns, totalAmount and taxTotal. toAmount is used when binding and fromAmount
   * when reading, so both columns share one stored format.
   */
  private final AmountConverter __amountConverter = new AmountConverter();

  /**
   * fromCoupons turns the coupon list into the string bound to placeholder 10. toCoupons rebuilds
   * the list from the coupons column on read.
   */
  private final CouponsListConverter __couponsListConverter = new CouponsListConverter();

  /**
   * fromTax produces the text for the tax column; toTax turns that text back into a Tax.
   */
  private final TaxConverter __taxConverter = new TaxConverter();

  /**
   * toFees writes the fees column and fromFees reads it back into a List of Fee.
   */
  private final FeesConverter __feesConverter = new FeesConverter();

  /**
   * toPaymentMethod writes the paymentMethod column and fromPaymentMethod reads it back.
   */
  private final PaymentMethodConverter __paymentMethodConverter = new PaymentMethodConverter();

  /**
   * toPaymentsItems writes the paymentItem column. On read, this converter's fromFees turns the
   * stored text back into a List of PaymentsItem.
   */
  private final PaymentItemConverter __paymentItemConverter = new PaymentItemConverter();

  /**
   * fromInvoice writes the invoice column and toInvoice reads it back.
   */
  private final InvoiceConverter __invoiceConverter = new InvoiceConverter();

  /**
   * Builds the two insertion adapters and the delete statement once per DAO. Room compiles their
   * SQL when a statement is first acquired, so creating this object does not yet touch the
   * database.
   */
  public PaymentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaymentEntity = new EntityInsertionAdapter<PaymentEntity>(__db) {
      @Override
      public String createQuery() {
        // The 28 column names fix the meaning of placeholders 1 to 28, and bind below must use the
        // same numbering. Adding or reordering a column therefore means changing this list and
        // every bind index together. For example, placeholder 10 is coupons and is filled from
        // getCoupons.
        return "INSERT OR REPLACE INTO `payment` (`payment_history_id`,`vehicleShortcode`,`totalAmount`,`createdDate`,`tripEstimateCost`,`discountAmount`,`trip_history_id`,`duration`,`feeType`,`coupons`,`currency`,`flatFee`,`timeUnitFee`,`distanceUnitFee`,`subtotal`,`tax`,`fees`,`taxTotal`,`paymentMethod`,`paymentItem`,`status`,`passDeduction`,`passOfferType`,`freeRideTimeLimit`,`pass_expiration_date`,`invoice`,`minFareTimeLimit`,`minFareValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentEntity value) {
        // A null id binds NULL to payment_history_id. What the table stores in that case depends
        // on how the column is declared.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getVehicleShortcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVehicleShortcode());
        }
        // The converter output is bound as text. When the converter returns null, the column is
        // stored as NULL.
        final String _tmp = __amountConverter.toAmount(value.getTotalAmount());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedDate());
        }
        if (value.getTripEstimateCost() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTripEstimateCost());
        }
        if (value.getDiscountAmount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDiscountAmount());
        }
        if (value.getTripHistoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTripHistoryId());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration());
        }
        if (value.getFeeType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFeeType());
        }
        // The whole coupon list is collapsed into one string column, so individual coupons cannot
        // be queried separately in SQL.
        final String _tmp_1 = __couponsListConverter.fromCoupons(value.getCoupons());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCurrency());
        }
        if (value.getFlatFee() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getFlatFee());
        }
        if (value.getTimeUnitFee() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTimeUnitFee());
        }
        if (value.getDistanceUnitFee() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDistanceUnitFee());
        }
        if (value.getSubtotal() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getSubtotal());
        }
        final String _tmp_2 = __taxConverter.fromTax(value.getTax());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        final String _tmp_3 = __feesConverter.toFees(value.getFees());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_3);
        }
        // taxTotal goes through the same amount converter as totalAmount at placeholder 3.
        final String _tmp_4 = __amountConverter.toAmount(value.getTaxTotal());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_4);
        }
        final String _tmp_5 = __paymentMethodConverter.toPaymentMethod(value.getPaymentMethod());
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_5);
        }
        // The payment item list is stored as one string, and the read path later decodes it with
        // this converter's fromFees.
        final String _tmp_6 = __paymentItemConverter.toPaymentsItems(value.getPaymentItem());
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_6);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStatus());
        }
        if (value.getPassDeduction() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getPassDeduction());
        }
        if (value.getPassOfferType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPassOfferType());
        }
        if (value.getFreeRideTimeLimit() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getFreeRideTimeLimit());
        }
        if (value.getPassExpirationDate() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPassExpirationDate());
        }
        // The invoice is stored as text in placeholder 26, which matches the 26th name, invoice,
        // in the column list.
        final String _tmp_7 = __invoiceConverter.fromInvoice(value.getInvoice());
        if (_tmp_7 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_7);
        }
        if (value.getMinFareTimeLimit() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getMinFareTimeLimit());
        }
        if (value.getMinFareValue() == null) {
          stmt.bindNull(28);
        } else {
          // Placeholder 28 is the last one. The number of binds must equal the 28 question marks,
          // or the statement keeps a stale value from a previous use in an unbound slot.
          stmt.bindLong(28, value.getMinFareValue());
        }
      }
    };
    // This bind must stay identical to the one in the OR REPLACE adapter. A column handled
    // differently in one of them would make single and batch inserts store different data for the
    // same entity.
    this.__insertionAdapterOfPaymentEntity_1 = new EntityInsertionAdapter<PaymentEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash with an existing row raise a constraint exception instead of
        // overwriting that row.
        return "INSERT OR ABORT INTO `payment` (`payment_history_id`,`vehicleShortcode`,`totalAmount`,`createdDate`,`tripEstimateCost`,`discountAmount`,`trip_history_id`,`duration`,`feeType`,`coupons`,`currency`,`flatFee`,`timeUnitFee`,`distanceUnitFee`,`subtotal`,`tax`,`fees`,`taxTotal`,`paymentMethod`,`paymentItem`,`status`,`passDeduction`,`passOfferType`,`freeRideTimeLimit`,`pass_expiration_date`,`invoice`,`minFareTimeLimit`,`minFareValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getVehicleShortcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVehicleShortcode());
        }
        final String _tmp = __amountConverter.toAmount(value.getTotalAmount());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedDate());
        }
        if (value.getTripEstimateCost() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTripEstimateCost());
        }
        if (value.getDiscountAmount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDiscountAmount());
        }
        if (value.getTripHistoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTripHistoryId());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration());
        }
        if (value.getFeeType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFeeType());
        }
        final String _tmp_1 = __couponsListConverter.fromCoupons(value.getCoupons());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCurrency());
        }
        if (value.getFlatFee() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getFlatFee());
        }
        if (value.getTimeUnitFee() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTimeUnitFee());
        }
        if (value.getDistanceUnitFee() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDistanceUnitFee());
        }
        if (value.getSubtotal() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getSubtotal());
        }
        final String _tmp_2 = __taxConverter.fromTax(value.getTax());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        final String _tmp_3 = __feesConverter.toFees(value.getFees());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_3);
        }
        final String _tmp_4 = __amountConverter.toAmount(value.getTaxTotal());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_4);
        }
        final String _tmp_5 = __paymentMethodConverter.toPaymentMethod(value.getPaymentMethod());
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_5);
        }
        final String _tmp_6 = __paymentItemConverter.toPaymentsItems(value.getPaymentItem());
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_6);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStatus());
        }
        if (value.getPassDeduction() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getPassDeduction());
        }
        if (value.getPassOfferType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPassOfferType());
        }
        if (value.getFreeRideTimeLimit() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getFreeRideTimeLimit());
        }
        if (value.getPassExpirationDate() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPassExpirationDate());
        }
        final String _tmp_7 = __invoiceConverter.fromInvoice(value.getInvoice());
        if (_tmp_7 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_7);
        }
        if (value.getMinFareTimeLimit() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getMinFareTimeLimit());
        }
        if (value.getMinFareValue() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getMinFareValue());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed while the table itself and its schema
        // remain.
        final String _query = "DELETE FROM payment";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final PaymentEntity item,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only after the insert returns. endTransaction in
        // finally then commits; if the insert threw, it rolls back and the exception reaches the
        // caller instead of a row id.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPaymentEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final PaymentEntity[] items,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Every item is inserted in this single transaction. For example, with three entities
        // where the second clashes with an existing row, OR ABORT throws. setTransactionSuccessful
        // is skipped, so endTransaction also undoes the first entity's insert and the table is
        // left unchanged.
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfPaymentEntity_1.insertAndReturnIdsList(items);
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
        // The statement is acquired before the transaction and released in finally after
        // endTransaction. This returns it for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearTable.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getRowsCount(final Continuation<? super Integer> continuation) {
    // COUNT of a column counts only non-NULL values in it, so this equals the number of rows only
    // when no row stores NULL in payment_history_id. On an empty table it yields 0.
    final String _sql = "SELECT COUNT(payment_history_id) FROM payment";
    // The query object comes from a pool and has zero bind arguments. The finally block releases
    // it, so it must not be used after the callable returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute, which cancels it when the calling coroutine
    // is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate with no GROUP BY returns exactly one row, and COUNT never returns NULL.
          // For example, three rows with non-NULL ids give 3.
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

  @Override
  public Cursor getCursorPayments() {
    final String _sql = "SELECT * FROM payment ORDER BY payment_history_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public Object getPaymentById(final long paymentId,
      final Continuation<? super PaymentEntity> continuation) {
    final String _sql = "SELECT * FROM payment WHERE payment_history_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes are 1-based, so the single question mark in the query is index 1.
    _statement.bindLong(_argIndex, paymentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PaymentEntity>() {
      @Override
      public PaymentEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * does not guarantee a column order, so each index is looked up by name.
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, for
          // example after a rename, and that fails the whole call.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_history_id");
          final int _cursorIndexOfVehicleShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleShortcode");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfTripEstimateCost = CursorUtil.getColumnIndexOrThrow(_cursor, "tripEstimateCost");
          final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discountAmount");
          final int _cursorIndexOfTripHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_history_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
          final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfFlatFee = CursorUtil.getColumnIndexOrThrow(_cursor, "flatFee");
          final int _cursorIndexOfTimeUnitFee = CursorUtil.getColumnIndexOrThrow(_cursor, "timeUnitFee");
          final int _cursorIndexOfDistanceUnitFee = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceUnitFee");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(_cursor, "tax");
          final int _cursorIndexOfFees = CursorUtil.getColumnIndexOrThrow(_cursor, "fees");
          final int _cursorIndexOfTaxTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "taxTotal");
          final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethod");
          final int _cursorIndexOfPaymentItem = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentItem");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPassDeduction = CursorUtil.getColumnIndexOrThrow(_cursor, "passDeduction");
          final int _cursorIndexOfPassOfferType = CursorUtil.getColumnIndexOrThrow(_cursor, "passOfferType");
          final int _cursorIndexOfFreeRideTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "freeRideTimeLimit");
          final int _cursorIndexOfPassExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_expiration_date");
          final int _cursorIndexOfInvoice = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice");
          final int _cursorIndexOfMinFareTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "minFareTimeLimit");
          final int _cursorIndexOfMinFareValue = CursorUtil.getColumnIndexOrThrow(_cursor, "minFareValue");
          final PaymentEntity _result;
          // moveToFirst is false when no row matches, which gives the null result. If several rows
          // match, only the first one is turned into an entity.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            // isNull is checked first because getLong returns 0 for NULL. Without the check, a
            // missing id would come back as 0 instead of null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpVehicleShortcode;
            if (_cursor.isNull(_cursorIndexOfVehicleShortcode)) {
              _tmpVehicleShortcode = null;
            } else {
              _tmpVehicleShortcode = _cursor.getString(_cursorIndexOfVehicleShortcode);
            }
            // Converter-backed columns are read as a possibly null string and then passed to the
            // converter. What a NULL column becomes is decided by the converter.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTotalAmount);
            }
            final Amount _tmpTotalAmount;
            _tmpTotalAmount = __amountConverter.fromAmount(_tmp);
            final String _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            final Integer _tmpTripEstimateCost;
            if (_cursor.isNull(_cursorIndexOfTripEstimateCost)) {
              _tmpTripEstimateCost = null;
            } else {
              // Integer columns are read with getInt into boxed Integer fields, so a NULL stays
              // null rather than becoming 0.
              _tmpTripEstimateCost = _cursor.getInt(_cursorIndexOfTripEstimateCost);
            }
            final Integer _tmpDiscountAmount;
            if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
              _tmpDiscountAmount = null;
            } else {
              _tmpDiscountAmount = _cursor.getInt(_cursorIndexOfDiscountAmount);
            }
            final Long _tmpTripHistoryId;
            if (_cursor.isNull(_cursorIndexOfTripHistoryId)) {
              _tmpTripHistoryId = null;
            } else {
              _tmpTripHistoryId = _cursor.getLong(_cursorIndexOfTripHistoryId);
            }
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final String _tmpFeeType;
            if (_cursor.isNull(_cursorIndexOfFeeType)) {
              _tmpFeeType = null;
            } else {
              _tmpFeeType = _cursor.getString(_cursorIndexOfFeeType);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCoupons)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCoupons);
            }
            final List<Coupon> _tmpCoupons;
            // Decodes the text that fromCoupons wrote at bind time back into a list of Coupon
            // objects.
            _tmpCoupons = __couponsListConverter.toCoupons(_tmp_1);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final Integer _tmpFlatFee;
            if (_cursor.isNull(_cursorIndexOfFlatFee)) {
              _tmpFlatFee = null;
            } else {
              _tmpFlatFee = _cursor.getInt(_cursorIndexOfFlatFee);
            }
            final Integer _tmpTimeUnitFee;
            if (_cursor.isNull(_cursorIndexOfTimeUnitFee)) {
              _tmpTimeUnitFee = null;
            } else {
              _tmpTimeUnitFee = _cursor.getInt(_cursorIndexOfTimeUnitFee);
            }
            final Integer _tmpDistanceUnitFee;
            if (_cursor.isNull(_cursorIndexOfDistanceUnitFee)) {
              _tmpDistanceUnitFee = null;
            } else {
              _tmpDistanceUnitFee = _cursor.getInt(_cursorIndexOfDistanceUnitFee);
            }
            final Integer _tmpSubtotal;
            if (_cursor.isNull(_cursorIndexOfSubtotal)) {
              _tmpSubtotal = null;
            } else {
              _tmpSubtotal = _cursor.getInt(_cursorIndexOfSubtotal);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTax)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTax);
            }
            final Tax _tmpTax;
            _tmpTax = __taxConverter.toTax(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFees)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfFees);
            }
            final List<Fee> _tmpFees;
            _tmpFees = __feesConverter.fromFees(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTaxTotal)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfTaxTotal);
            }
            final Amount _tmpTaxTotal;
            _tmpTaxTotal = __amountConverter.fromAmount(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPaymentMethod)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPaymentMethod);
            }
            final PaymentMethod _tmpPaymentMethod;
            _tmpPaymentMethod = __paymentMethodConverter.fromPaymentMethod(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfPaymentItem)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfPaymentItem);
            }
            final List<PaymentsItem> _tmpPaymentItem;
            // Reads paymentItem back with the payment item converter's fromFees, the counterpart
            // of toPaymentsItems in the bind methods.
            _tmpPaymentItem = __paymentItemConverter.fromFees(_tmp_6);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final Integer _tmpPassDeduction;
            if (_cursor.isNull(_cursorIndexOfPassDeduction)) {
              _tmpPassDeduction = null;
            } else {
              _tmpPassDeduction = _cursor.getInt(_cursorIndexOfPassDeduction);
            }
            final String _tmpPassOfferType;
            if (_cursor.isNull(_cursorIndexOfPassOfferType)) {
              _tmpPassOfferType = null;
            } else {
              _tmpPassOfferType = _cursor.getString(_cursorIndexOfPassOfferType);
            }
            final Integer _tmpFreeRideTimeLimit;
            if (_cursor.isNull(_cursorIndexOfFreeRideTimeLimit)) {
              _tmpFreeRideTimeLimit = null;
            } else {
              _tmpFreeRideTimeLimit = _cursor.getInt(_cursorIndexOfFreeRideTimeLimit);
            }
            final String _tmpPassExpirationDate;
            if (_cursor.isNull(_cursorIndexOfPassExpirationDate)) {
              _tmpPassExpirationDate = null;
            } else {
              _tmpPassExpirationDate = _cursor.getString(_cursorIndexOfPassExpirationDate);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInvoice)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfInvoice);
            }
            final Invoice _tmpInvoice;
            // toInvoice decodes the invoice column, the counterpart of fromInvoice at placeholder
            // 26.
            _tmpInvoice = __invoiceConverter.toInvoice(_tmp_7);
            final Integer _tmpMinFareTimeLimit;
            if (_cursor.isNull(_cursorIndexOfMinFareTimeLimit)) {
              _tmpMinFareTimeLimit = null;
            } else {
              _tmpMinFareTimeLimit = _cursor.getInt(_cursorIndexOfMinFareTimeLimit);
            }
            final Integer _tmpMinFareValue;
            if (_cursor.isNull(_cursorIndexOfMinFareValue)) {
              _tmpMinFareValue = null;
            } else {
              _tmpMinFareValue = _cursor.getInt(_cursorIndexOfMinFareValue);
            }
            // The constructor is positional, and its 28 arguments follow the column list order.
            // Swapping two arguments of the same type, such as flatFee and timeUnitFee, would
            // still compile but silently mix up the values.
            _result = new PaymentEntity(_tmpId,_tmpVehicleShortcode,_tmpTotalAmount,_tmpCreatedDate,_tmpTripEstimateCost,_tmpDiscountAmount,_tmpTripHistoryId,_tmpDuration,_tmpFeeType,_tmpCoupons,_tmpCurrency,_tmpFlatFee,_tmpTimeUnitFee,_tmpDistanceUnitFee,_tmpSubtotal,_tmpTax,_tmpFees,_tmpTaxTotal,_tmpPaymentMethod,_tmpPaymentItem,_tmpStatus,_tmpPassDeduction,_tmpPassOfferType,_tmpFreeRideTimeLimit,_tmpPassExpirationDate,_tmpInvoice,_tmpMinFareTimeLimit,_tmpMinFareValue);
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
  public Object getPaymentsById(final long tripHistoryId,
      final Continuation<? super List<PaymentEntity>> continuation) {
    // Filters on trip_history_id, not on payment_history_id. With no ORDER BY, the list follows
    // whatever order SQLite returns the rows in.
    final String _sql = "SELECT * FROM payment WHERE trip_history_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripHistoryId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PaymentEntity>>() {
      @Override
      public List<PaymentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_history_id");
          final int _cursorIndexOfVehicleShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleShortcode");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfTripEstimateCost = CursorUtil.getColumnIndexOrThrow(_cursor, "tripEstimateCost");
          final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discountAmount");
          final int _cursorIndexOfTripHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_history_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
          final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfFlatFee = CursorUtil.getColumnIndexOrThrow(_cursor, "flatFee");
          final int _cursorIndexOfTimeUnitFee = CursorUtil.getColumnIndexOrThrow(_cursor, "timeUnitFee");
          final int _cursorIndexOfDistanceUnitFee = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceUnitFee");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(_cursor, "tax");
          final int _cursorIndexOfFees = CursorUtil.getColumnIndexOrThrow(_cursor, "fees");
          final int _cursorIndexOfTaxTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "taxTotal");
          final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethod");
          final int _cursorIndexOfPaymentItem = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentItem");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPassDeduction = CursorUtil.getColumnIndexOrThrow(_cursor, "passDeduction");
          final int _cursorIndexOfPassOfferType = CursorUtil.getColumnIndexOrThrow(_cursor, "passOfferType");
          final int _cursorIndexOfFreeRideTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "freeRideTimeLimit");
          final int _cursorIndexOfPassExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_expiration_date");
          final int _cursorIndexOfInvoice = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice");
          final int _cursorIndexOfMinFareTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "minFareTimeLimit");
          final int _cursorIndexOfMinFareValue = CursorUtil.getColumnIndexOrThrow(_cursor, "minFareValue");
          // The list is presized from getCount. When nothing matches, the result is an empty list,
          // unlike getPaymentById, which returns null.
          final List<PaymentEntity> _result = new ArrayList<PaymentEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row 0, and
          // the loop ends after the last row. For example, a trip with three payments gives three
          // iterations and a list of three.
          while(_cursor.moveToNext()) {
            final PaymentEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpVehicleShortcode;
            if (_cursor.isNull(_cursorIndexOfVehicleShortcode)) {
              _tmpVehicleShortcode = null;
            } else {
              _tmpVehicleShortcode = _cursor.getString(_cursorIndexOfVehicleShortcode);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTotalAmount)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTotalAmount);
            }
            final Amount _tmpTotalAmount;
            _tmpTotalAmount = __amountConverter.fromAmount(_tmp);
            final String _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            final Integer _tmpTripEstimateCost;
            if (_cursor.isNull(_cursorIndexOfTripEstimateCost)) {
              _tmpTripEstimateCost = null;
            } else {
              _tmpTripEstimateCost = _cursor.getInt(_cursorIndexOfTripEstimateCost);
            }
            final Integer _tmpDiscountAmount;
            // As in getPaymentById, each nullable column is tested with isNull before getInt, so a
            // NULL discount stays null instead of reading as 0.
            if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
              _tmpDiscountAmount = null;
            } else {
              _tmpDiscountAmount = _cursor.getInt(_cursorIndexOfDiscountAmount);
            }
            final Long _tmpTripHistoryId;
            if (_cursor.isNull(_cursorIndexOfTripHistoryId)) {
              _tmpTripHistoryId = null;
            } else {
              _tmpTripHistoryId = _cursor.getLong(_cursorIndexOfTripHistoryId);
            }
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final String _tmpFeeType;
            if (_cursor.isNull(_cursorIndexOfFeeType)) {
              _tmpFeeType = null;
            } else {
              _tmpFeeType = _cursor.getString(_cursorIndexOfFeeType);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCoupons)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCoupons);
            }
            final List<Coupon> _tmpCoupons;
            _tmpCoupons = __couponsListConverter.toCoupons(_tmp_1);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final Integer _tmpFlatFee;
            if (_cursor.isNull(_cursorIndexOfFlatFee)) {
              _tmpFlatFee = null;
            } else {
              _tmpFlatFee = _cursor.getInt(_cursorIndexOfFlatFee);
            }
            final Integer _tmpTimeUnitFee;
            if (_cursor.isNull(_cursorIndexOfTimeUnitFee)) {
              _tmpTimeUnitFee = null;
            } else {
              _tmpTimeUnitFee = _cursor.getInt(_cursorIndexOfTimeUnitFee);
            }
            final Integer _tmpDistanceUnitFee;
            if (_cursor.isNull(_cursorIndexOfDistanceUnitFee)) {
              _tmpDistanceUnitFee = null;
            } else {
              _tmpDistanceUnitFee = _cursor.getInt(_cursorIndexOfDistanceUnitFee);
            }
            final Integer _tmpSubtotal;
            if (_cursor.isNull(_cursorIndexOfSubtotal)) {
              _tmpSubtotal = null;
            } else {
              _tmpSubtotal = _cursor.getInt(_cursorIndexOfSubtotal);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTax)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTax);
            }
            final Tax _tmpTax;
            _tmpTax = __taxConverter.toTax(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFees)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfFees);
            }
            final List<Fee> _tmpFees;
            // Each row is decoded independently, so a converter that throws on one row's text
            // aborts the whole list. The finally block still closes the cursor.
            _tmpFees = __feesConverter.fromFees(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTaxTotal)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfTaxTotal);
            }
            final Amount _tmpTaxTotal;
            _tmpTaxTotal = __amountConverter.fromAmount(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPaymentMethod)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPaymentMethod);
            }
            final PaymentMethod _tmpPaymentMethod;
            _tmpPaymentMethod = __paymentMethodConverter.fromPaymentMethod(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfPaymentItem)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfPaymentItem);
            }
            final List<PaymentsItem> _tmpPaymentItem;
            _tmpPaymentItem = __paymentItemConverter.fromFees(_tmp_6);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final Integer _tmpPassDeduction;
            if (_cursor.isNull(_cursorIndexOfPassDeduction)) {
              _tmpPassDeduction = null;
            } else {
              _tmpPassDeduction = _cursor.getInt(_cursorIndexOfPassDeduction);
            }
            final String _tmpPassOfferType;
            if (_cursor.isNull(_cursorIndexOfPassOfferType)) {
              _tmpPassOfferType = null;
            } else {
              _tmpPassOfferType = _cursor.getString(_cursorIndexOfPassOfferType);
            }
            final Integer _tmpFreeRideTimeLimit;
            if (_cursor.isNull(_cursorIndexOfFreeRideTimeLimit)) {
              _tmpFreeRideTimeLimit = null;
            } else {
              _tmpFreeRideTimeLimit = _cursor.getInt(_cursorIndexOfFreeRideTimeLimit);
            }
            final String _tmpPassExpirationDate;
            if (_cursor.isNull(_cursorIndexOfPassExpirationDate)) {
              _tmpPassExpirationDate = null;
            } else {
              _tmpPassExpirationDate = _cursor.getString(_cursorIndexOfPassExpirationDate);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInvoice)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfInvoice);
            }
            final Invoice _tmpInvoice;
            _tmpInvoice = __invoiceConverter.toInvoice(_tmp_7);
            final Integer _tmpMinFareTimeLimit;
            if (_cursor.isNull(_cursorIndexOfMinFareTimeLimit)) {
              _tmpMinFareTimeLimit = null;
            } else {
              _tmpMinFareTimeLimit = _cursor.getInt(_cursorIndexOfMinFareTimeLimit);
            }
            final Integer _tmpMinFareValue;
            if (_cursor.isNull(_cursorIndexOfMinFareValue)) {
              _tmpMinFareValue = null;
            } else {
              _tmpMinFareValue = _cursor.getInt(_cursorIndexOfMinFareValue);
            }
            // Uses the same positional constructor as getPaymentById, so both read paths must
            // change together when a column is added.
            _item = new PaymentEntity(_tmpId,_tmpVehicleShortcode,_tmpTotalAmount,_tmpCreatedDate,_tmpTripEstimateCost,_tmpDiscountAmount,_tmpTripHistoryId,_tmpDuration,_tmpFeeType,_tmpCoupons,_tmpCurrency,_tmpFlatFee,_tmpTimeUnitFee,_tmpDistanceUnitFee,_tmpSubtotal,_tmpTax,_tmpFees,_tmpTaxTotal,_tmpPaymentMethod,_tmpPaymentItem,_tmpStatus,_tmpPassDeduction,_tmpPassOfferType,_tmpFreeRideTimeLimit,_tmpPassExpirationDate,_tmpInvoice,_tmpMinFareTimeLimit,_tmpMinFareValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement in finally frees both, whether
          // the loop finishes or a converter or column lookup throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list, meaning no converter has to be supplied through the database builder.
   * The seven converters this class uses are created in its own fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
