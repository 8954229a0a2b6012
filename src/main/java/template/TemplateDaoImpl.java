/*
 * Reads and writes TemplateData rows through Room. Each write (insert, update, deleteById) runs in
 * its own transaction that is marked successful only after the statement returns, so an exception
 * leaves endTransaction to roll it back. Reads build a RoomSQLiteQuery per call, find column
 * positions by name and turn each row into a TemplateData. The two adapters and the delete
 * statement are made once in the constructor and reused for the life of the DAO.
 */
package template;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.template.TemplateData;
import com.quadaria.nfctemp.model.dao.template.TemplateDao;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the `Template` table of LabelInfoDatabase_Impl: TemplateData's templateId,
 * templateIntro and templateJson are its `id`, `template_Intro` and `template_json` columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateDaoImpl implements TemplateDao {
  // The database every statement and transaction of this DAO goes through; it is passed in, not
  // opened here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemplateData> __insertionAdapterOfTemplateData;

  private final EntityDeletionOrUpdateAdapter<TemplateData> __updateAdapterOfTemplateData;

  // One compiled DELETE reused across calls: acquire() hands it out and release() gives it back,
  // so each acquire must be paired with a release in a finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public TemplateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateData = new EntityInsertionAdapter<TemplateData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when the new row conflicts on a unique key such as the id, the stored row is
        // replaced instead of the insert failing, so insert also serves as an overwrite.
        return "INSERT OR REPLACE INTO `Template` (`id`,`template_Intro`,`template_json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateData value) {
        // Positions 1 to 3 follow the column list in the query; a null property is bound as SQL
        // NULL because bindString does not take null.
        if (value.getTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTemplateId());
        }
        if (value.getTemplateIntro() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateIntro());
        }
        if (value.getTemplateJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateJson());
        }
      }
    };
    this.__updateAdapterOfTemplateData = new EntityDeletionOrUpdateAdapter<TemplateData>(__db) {
      @Override
      public String createQuery() {
        // OR FAIL: a constraint violation stops the update with an exception, which skips
        // setTransactionSuccessful in update(), so the transaction is rolled back.
        return "UPDATE OR FAIL `Template` SET `id` = ?,`template_Intro` = ?,`template_json` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateData value) {
        if (value.getTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTemplateId());
        }
        if (value.getTemplateIntro() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateIntro());
        }
        if (value.getTemplateJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateJson());
        }
        // Position 4 is the WHERE key and reuses templateId, so update never changes a row's id; a
        // null id binds NULL and `id = NULL` matches no row, leaving the table unchanged.
        if (value.getTemplateId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Template WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TemplateData project) {
    // Room's check that this blocking call is not made while a suspending transaction is open on
    // the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs the INSERT; setTransactionSuccessful is reached only if it
      // returns, so a failure is undone by endTransaction.
      __insertionAdapterOfTemplateData.insert(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TemplateData project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the four values and runs the UPDATE; a template with no stored row matches
      // nothing and is not inserted.
      __updateAdapterOfTemplateData.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in the finally after endTransaction, so
    // the statement is handed back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id is bound as NULL; since `id = NULL` is never true in SQL, deleteById(null) deletes
    // nothing, while deleteById("a") removes the row whose id is "a", if there is one.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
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
  public List<TemplateData> getAll() {
    final String _sql = "SELECT * FROM Template";
    // Zero arguments, matching a query with no placeholders; the query object goes back to Room in
    // the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException, and the finally still closes the cursor.
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "template_Intro");
      final int _cursorIndexOfTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "template_json");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<TemplateData> _result = new ArrayList<TemplateData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateData _item;
        final String _tmpTemplateId;
        _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        final String _tmpTemplateIntro;
        _tmpTemplateIntro = _cursor.getString(_cursorIndexOfTemplateIntro);
        final String _tmpTemplateJson;
        _tmpTemplateJson = _cursor.getString(_cursorIndexOfTemplateJson);
        // Constructor order is id, intro, json; getString returns null for a NULL column, so any
        // of the three may be null.
        _item = new TemplateData(_tmpTemplateId,_tmpTemplateIntro,_tmpTemplateJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on any exception from the lookups or the loop, closing the cursor
      // before releasing the query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TemplateData getById(final String id) {
    final String _sql = "SELECT * FROM Template where id = ?";
    // One argument for the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "template_Intro");
      final int _cursorIndexOfTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "template_json");
      final TemplateData _result;
      // Only the first row is read; with no match, including for a null id, the method returns
      // null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpTemplateId;
        _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        final String _tmpTemplateIntro;
        _tmpTemplateIntro = _cursor.getString(_cursorIndexOfTemplateIntro);
        final String _tmpTemplateJson;
        _tmpTemplateJson = _cursor.getString(_cursorIndexOfTemplateJson);
        _result = new TemplateData(_tmpTemplateId,_tmpTemplateIntro,_tmpTemplateJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
