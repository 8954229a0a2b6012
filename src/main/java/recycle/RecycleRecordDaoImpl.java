/*
 * Keeps per-label, per-type progress records in SQLite through Room. The three writes reuse
 * SharedSQLiteStatements built in the constructor. Each write binds its arguments and runs inside
 * a transaction that is committed only if execution returns without an exception. The two reads
 * acquire a pooled RoomSQLiteQuery, run it with DBUtil.query, and close the cursor and release the
 * query in finally. Dates go in and out as epoch milliseconds. Every method first calls
 * assertNotSuspendingTransaction.
 */
package recycle;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadaria.label.driver.dao.recycle.RecycleRecordDao;

import java.util.Date;

/**
 * DAO for the RecycleRecord table, in the form Room generates. A record is keyed by labelId and
 * recordSn (the entity's type); startAddr holds the progress, endAddr the total. The entity's
 * status has no column.
 */
public final class RecycleRecordDaoImpl implements RecycleRecordDao {
    /**
     * Used both to run the read queries and to open and close the transactions around writes.
     */
    private final RoomDatabase database;
    /**
     * A SharedSQLiteStatement compiles its SQL once and hands the same statement to acquire().
     * release() must follow so the next call can reuse it.
     */
    private final SharedSQLiteStatement insertStatement;
    private final SharedSQLiteStatement updateStatement;
    private final SharedSQLiteStatement deleteByLabelIdStatement;

    public RecycleRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertStatement = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The column order fixes the bind indexes in insert(): 1 labelId, 2 recordSn (the
                // type), 3 startDate, 4 startAddr (progress), 5 endAddr (total).
                return "INSERT INTO RecycleRecord (labelId, recordSn, startDate, startAddr, endAddr) VALUES (?, ?, ?, ?, ?)";
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Indexes 1 to 3 bind the new values and 4 to 5 bind the key. If no row matches,
                // nothing changes and nothing is inserted.
                return "UPDATE RecycleRecord SET startDate = ?, startAddr = ?, endAddr = ? WHERE labelId = ? AND recordSn = ?";
            }
        };
        this.deleteByLabelIdStatement = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Removes the label's rows of every type at once.
                return "DELETE FROM RecycleRecord WHERE labelId = ?";
            }
        };
    }

    @Override
    public boolean hasRecord(String labelId, int type) {
        // COUNT(*) yields exactly one row even when nothing matches. The 2 is the number of bound
        // arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM RecycleRecord WHERE labelId = ? AND recordSn = ?", 2);
        query.bindString(1, labelId);
        query.bindLong(2, type);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // The moveToFirst check guards the read. A count of 0 gives false; a count of 1 or
            // more gives true.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public RecycleRecordEntity findRecord(String labelId, int type) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RecycleRecord WHERE labelId = ? AND recordSn = ? LIMIT 1", 2);
        query.bindString(1, labelId);
        query.bindLong(2, type);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are looked up before moving the cursor, so a missing column throws
            // even when no row matches.
            int labelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelId");
            int recordSnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recordSn");
            int startDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
            int startAddrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startAddr");
            int endAddrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endAddr");
            if (cursor.moveToFirst()) {
                // The constructor takes labelId, type, start date, progress (startAddr) and total
                // (endAddr) in that order. For example, a stored startDate of 0 becomes Date(0).
                return new RecycleRecordEntity(cursor.getString(labelIdIndex), cursor.getInt(recordSnIndex), new Date(cursor.getLong(startDateIndex)), cursor.getInt(startAddrIndex), cursor.getInt(endAddrIndex));
            }
            // No matching row gives null, not an exception.
            return null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(String labelId, int type, int progress, int total, Date startDate) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.insertStatement.acquire();
        statement.bindString(1, labelId);
        statement.bindLong(2, type);
        statement.bindLong(3, startDate.getTime());
        statement.bindLong(4, progress);
        statement.bindLong(5, total);
        // setTransactionSuccessful is reached only if executeInsert does not throw. Otherwise
        // endTransaction rolls the insert back, and the statement is released either way.
        this.database.beginTransaction();
        try {
            statement.executeInsert();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.insertStatement.release(statement);
        }
    }

    @Override
    public void updateRecord(RecycleRecordEntity record) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateStatement.acquire();
        // Takes the key from the record itself, so the entity's labelId and type must match an
        // existing row for anything to change.
        statement.bindLong(1, record.getStartDate().getTime());
        statement.bindLong(2, record.getProgress());
        statement.bindLong(3, record.getTotal());
        statement.bindString(4, record.getLabelId());
        statement.bindLong(5, record.getType());
        this.database.beginTransaction();
        try {
            // The affected-row count is discarded, so an update that matched no row looks the same
            // to the caller as one that did.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatement.release(statement);
        }
    }

    @Override
    public void deleteByLabelId(String labelId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByLabelIdStatement.acquire();
        statement.bindString(1, labelId);
        this.database.beginTransaction();
        try {
            // Deletes zero or more rows. An unknown labelId simply commits an empty change.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released in finally so the shared statement is returned even when the delete throws.
            this.deleteByLabelIdStatement.release(statement);
        }
    }
}
