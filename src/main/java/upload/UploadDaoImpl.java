/*
 * Saves, deletes and lists UploadRecordData rows in the UploadRecord table through Room. The
 * constructor prepares two statements over the one RoomDatabase: an insertion adapter that binds
 * the three fields in column order, and a reusable DELETE by config_id. insert and deleteById each
 * run their statement in a transaction on the calling thread, and getAll rebuilds each record from
 * its three columns, in cursor order.
 */
package upload;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.upload.UploadRecordData;
import com.quadaria.nfctemp.model.dao.upload.UploadDao;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the `UploadRecord` table of LabelInfoDatabase_Impl: UploadRecordData's labelId,
 * uploadIntro and uploadRecordJson are its `config_id`, `upload_intro` and `upload_record_json`
 * columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDaoImpl implements UploadDao {
  private final RoomDatabase __db;

  // Compiled once and reused; INSERT OR REPLACE means that a row clashing on a unique or primary
  // key overwrites the stored one instead of failing.
  private final EntityInsertionAdapter<UploadRecordData> __insertionAdapterOfUploadRecordData;

  // One DELETE statement reused across calls; each use must acquire it and hand it back with
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public UploadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadRecordData = new EntityInsertionAdapter<UploadRecordData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UploadRecord` (`config_id`,`upload_intro`,`upload_record_json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadRecordData value) {
        // Places 1 to 3 follow the column list of the query above; a null field binds SQL NULL
        // because bindString takes no null.
        if (value.getLabelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelId());
        }
        if (value.getUploadIntro() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUploadIntro());
        }
        if (value.getUploadRecordJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUploadRecordJson());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UploadRecord WHERE config_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UploadRecordData project) {
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached; if the insert throws,
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUploadRecordData.insert(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String labelId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and config_id = NULL is never true in SQL, so such a call deletes no
    // row.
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
      // Released in finally, so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<UploadRecordData> getAll() {
    final String _sql = "SELECT * FROM UploadRecord";
    // The query has no placeholders, so the argument count is 0; the pooled query is released at
    // the end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, so SELECT * may return the columns in any order; a
      // missing column throws here.
      final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "config_id");
      final int _cursorIndexOfUploadIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_intro");
      final int _cursorIndexOfUploadRecordJson = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_record_json");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<UploadRecordData> _result = new ArrayList<UploadRecordData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UploadRecordData _item;
        final String _tmpLabelId;
        _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
        final String _tmpUploadIntro;
        _tmpUploadIntro = _cursor.getString(_cursorIndexOfUploadIntro);
        final String _tmpUploadRecordJson;
        _tmpUploadRecordJson = _cursor.getString(_cursorIndexOfUploadRecordJson);
        _item = new UploadRecordData(_tmpLabelId,_tmpUploadIntro,_tmpUploadRecordJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
