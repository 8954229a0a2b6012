/*
 * Stores and reads LabelInfo rows in SQLite through Room: insert writes a whole entity with INSERT
 * OR REPLACE, clear and deleteById run reusable DELETE statements, and getAll maps every row back
 * into a new LabelInfo. Each write runs in its own transaction that commits only once
 * setTransactionSuccessful is reached, while the read runs without one. The pairing of fields to
 * columns is fixed by bind positions and cursor indexes, so insert and getAll have to change
 * together.
 */
package com.quadaria.nfctemp.model.dao.filtrate;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the `LabelInfo` table that LabelInfoDatabase_Impl creates; columns are bound and
 * read under that table's names, in the order of its CREATE statement.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelInfoDaoImpl implements LabelInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LabelInfo> __insertionAdapterOfLabelInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public LabelInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabelInfo = new EntityInsertionAdapter<LabelInfo>(__db) {
      @Override
      public String createQuery() {
        // When a row conflicts on a unique or primary key, SQLite deletes the old row and inserts
        // this one, so saving an existing key overwrites all nine columns instead of failing.
        return "INSERT OR REPLACE INTO `LabelInfo` (`label_id`,`number`,`create_time`,`company_name`,`waybill_time`,`produce_name`,`creator`,`receipt_address`,`send_address`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabelInfo value) {
        // Positions 1 to 9 follow the column list in the INSERT: getDate goes to create_time,
        // getNote to waybill_time, getSender to creator and getProduceIntro to produce_name, the
        // same pairs getAll reads back. A null field is bound as SQL NULL, because bindString
        // takes no null.
        if (value.getLabelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelId());
        }
        if (value.getWbNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWbNumber());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompanyName());
        }
        if (value.getNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote());
        }
        if (value.getProduceIntro() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProduceIntro());
        }
        if (value.getSender() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSender());
        }
        if (value.getReceiveAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReceiveAddress());
        }
        if (value.getSendAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSendAddress());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LabelInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LabelInfo WHERE label_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LabelInfo labelInfo) {
    // Room's guard against making this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabelInfo.insert(labelInfo);
      __db.setTransactionSuccessful();
    } finally {
      // If the insert throws before setTransactionSuccessful, endTransaction rolls the write back
      // and the exception still propagates.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free; the release in the finally
    // returns it for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; on an empty table it deletes nothing and does not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String labelId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and label_id = NULL is never true in SQL, so deleteById(null) removes
    // no rows.
    if (labelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, labelId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<LabelInfo> getAll() {
    final String _sql = "SELECT * FROM LabelInfo";
    // The query has no placeholders, hence zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, so the table's column order does not matter here; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
      final int _cursorIndexOfWbNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "waybill_time");
      final int _cursorIndexOfProduceIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "produce_name");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfReceiveAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_address");
      final int _cursorIndexOfSendAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "send_address");
      // Sized from the row count, so an empty table yields an empty list, never null.
      final List<LabelInfo> _result = new ArrayList<LabelInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LabelInfo _item;
        final String _tmpLabelId;
        // getString returns null for a NULL column, so a field that insert bound as NULL comes
        // back as null.
        _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
        final String _tmpWbNumber;
        _tmpWbNumber = _cursor.getString(_cursorIndexOfWbNumber);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        final String _tmpProduceIntro;
        _tmpProduceIntro = _cursor.getString(_cursorIndexOfProduceIntro);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiveAddress;
        _tmpReceiveAddress = _cursor.getString(_cursorIndexOfReceiveAddress);
        final String _tmpSendAddress;
        _tmpSendAddress = _cursor.getString(_cursorIndexOfSendAddress);
        // Arguments go in the order the columns are read, which has to match the order of
        // LabelInfo's constructor parameters.
        _item = new LabelInfo(_tmpLabelId,_tmpWbNumber,_tmpDate,_tmpCompanyName,_tmpNote,_tmpProduceIntro,_tmpSender,_tmpReceiveAddress,_tmpSendAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
