/*
 * Reads and writes NtfsLabel rows in the LabelCache table through Room. The constructor prepares
 * one insert adapter, one update adapter and three reusable SQL statements, all on the shared
 * database. insert and deleteById bind their arguments and run inside a database transaction.
 * getAll and getById bind a pooled query and map each cursor row to a new NtfsLabel, converting
 * dates through the shared DateConverter. Both read methods close the cursor and release the query
 * in a finally block. Bind positions and column names must follow the LabelCache column order
 * declared in LabelDatabase_Impl.
 */
package com.quadaria.label.driver.dao.label;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import converter.DateConverter;

import app.label.session.NtfsLabel;

public final class LabelDaoImpl implements LabelsDao {
    /**
     * Converts between the label's create time and the Long held in last_update. Both the write
     * adapters and the read methods use it.
     */
    private final DateConverter converter = new DateConverter();
    /**
     * Writes a whole label row, replacing any row that has the same labelId. Used by insert.
     */
    private final EntityInsertionAdapter<NtfsLabel> insertionAdapter;
    private final RoomDatabase database;
    /**
     * Overwrites only the labelStatusBytes column of the one row picked by labelId.
     */
    private final SharedSQLiteStatement updateStatusStatement;
    /**
     * Rewrites every column of the row whose labelId equals the label's own id.
     */
    private final EntityDeletionOrUpdateAdapter<NtfsLabel> updateAdapter;
    /**
     * Deletes one row by labelId. Used by deleteById.
     */
    private final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Empties LabelCache completely.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public LabelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NtfsLabel>(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE removes an existing row with the same labelId before inserting. A
                // label inserted twice therefore leaves one row holding the newer values.
                return "INSERT OR REPLACE INTO `LabelCache` (`labelId`,`labelIdBytes`,`bootRegionBytes`,`saRegionBytes`,`uri`,`firmwareBytes`,`settingBytes`,`labelStatusBytes`,`labelMarkPointBytes`,`last_update`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, NtfsLabel ntfsLabel) {
                // A null getter result binds SQL NULL. For the NOT NULL columns, which have no
                // default, SQLite then aborts the statement instead of storing a value.
                if (ntfsLabel.getLabelIdText() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, ntfsLabel.getLabelIdText());
                }
                if (ntfsLabel.getIdBytes() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindBlob(2, ntfsLabel.getIdBytes());
                }
                if (ntfsLabel.getBootRegion() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindBlob(3, ntfsLabel.getBootRegion());
                }
                if (ntfsLabel.getSaRegion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindBlob(4, ntfsLabel.getSaRegion());
                }
                if (ntfsLabel.getUriBytes() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindBlob(5, ntfsLabel.getUriBytes());
                }
                if (ntfsLabel.getFirmwareBytes() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindBlob(6, ntfsLabel.getFirmwareBytes());
                }
                if (ntfsLabel.getSettingBytes() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindBlob(7, ntfsLabel.getSettingBytes());
                }
                // getExtraBytes fills labelStatusBytes and getRecordBytes fills
                // labelMarkPointBytes. The getter names do not match the column names.
                if (ntfsLabel.getExtraBytes() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindBlob(8, ntfsLabel.getExtraBytes());
                }
                if (ntfsLabel.getRecordBytes() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindBlob(9, ntfsLabel.getRecordBytes());
                }
                // last_update comes from the create time through the converter. A null result
                // stores NULL, which this column allows.
                Long timestamp = LabelDaoImpl.this.converter.toTimestamp(ntfsLabel.getCreateTime());
                if (timestamp == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindLong(10, timestamp);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NtfsLabel>(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT makes a constraint failure, such as a null in a NOT NULL column, undo
                // this statement and throw.
                return "UPDATE OR ABORT `LabelCache` SET `labelId` = ?,`labelIdBytes` = ?,`bootRegionBytes` = ?,`saRegionBytes` = ?,`uri` = ?,`firmwareBytes` = ?,`settingBytes` = ?,`labelStatusBytes` = ?,`labelMarkPointBytes` = ?,`last_update` = ? WHERE `labelId` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, NtfsLabel ntfsLabel) {
                if (ntfsLabel.getLabelIdText() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, ntfsLabel.getLabelIdText());
                }
                if (ntfsLabel.getIdBytes() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindBlob(2, ntfsLabel.getIdBytes());
                }
                if (ntfsLabel.getBootRegion() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindBlob(3, ntfsLabel.getBootRegion());
                }
                if (ntfsLabel.getSaRegion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindBlob(4, ntfsLabel.getSaRegion());
                }
                if (ntfsLabel.getUriBytes() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindBlob(5, ntfsLabel.getUriBytes());
                }
                if (ntfsLabel.getFirmwareBytes() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindBlob(6, ntfsLabel.getFirmwareBytes());
                }
                if (ntfsLabel.getSettingBytes() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindBlob(7, ntfsLabel.getSettingBytes());
                }
                if (ntfsLabel.getExtraBytes() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindBlob(8, ntfsLabel.getExtraBytes());
                }
                if (ntfsLabel.getRecordBytes() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindBlob(9, ntfsLabel.getRecordBytes());
                }
                Long timestamp = LabelDaoImpl.this.converter.toTimestamp(ntfsLabel.getCreateTime());
                if (timestamp == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindLong(10, timestamp);
                }
                // The eleventh argument is the WHERE key and reuses the id from the SET clause, so
                // this update never changes a row's labelId. If no row has that id, nothing
                // changes.
                if (ntfsLabel.getLabelIdText() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, ntfsLabel.getLabelIdText());
                }
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The caller binds arguments after acquire: position 1 takes the status bytes and
                // position 2 the labelId.
                return "UPDATE LabelCache SET labelStatusBytes =? WHERE labelId = ? ";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM LabelCache WHERE labelId= ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM LabelCache";
            }
        };
    }

    @Override
    public void insert(NtfsLabel ntfsLabel) {
        // Guards against calling this blocking method while a suspending transaction is in
        // progress.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back.
            this.insertionAdapter.insert(ntfsLabel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(String str) {
        this.database.assertNotSuspendingTransaction();
        // The statement comes from a pool and must be released in the finally block below so that
        // later calls can reuse it.
        SupportSQLiteStatement supportSQLiteStatement = this.deleteByIdStatement.acquire();
        // A null id binds NULL. Since labelId = NULL is never true in SQL, nothing is deleted.
        if (str == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            // Deleting an id that has no row is not an error; zero rows change.
            supportSQLiteStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(supportSQLiteStatement);
        }
    }

    @Override
    public List getAll() {
        // The trailing 0 is the number of bind arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LabelCache", 0);
        this.database.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indices are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException.
            int labelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelId");
            int labelIdBytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelIdBytes");
            int bootRegionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bootRegionBytes");
            int saRegionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saRegionBytes");
            int uriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            int firmwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmwareBytes");
            int settingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "settingBytes");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelStatusBytes");
            int markPointIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelMarkPointBytes");
            int lastUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_update");
            // The list is pre-sized to the row count. An empty table yields an empty list, never
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // isNull is checked first, so a NULL last_update reaches the converter as null
                // rather than as a number.
                arrayList.add(new NtfsLabel(cursor.getString(labelIdIndex), cursor.getBlob(labelIdBytesIndex), cursor.getBlob(bootRegionIndex), cursor.getBlob(saRegionIndex), cursor.getBlob(uriIndex), cursor.getBlob(firmwareIndex), cursor.getBlob(settingIndex), cursor.getBlob(statusIndex), cursor.getBlob(markPointIndex), this.converter.toDate(cursor.isNull(lastUpdateIndex) ? null : Long.valueOf(cursor.getLong(lastUpdateIndex)))));
            }
            return arrayList;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query goes back to
            // its pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public NtfsLabel getById(String str) {
        NtfsLabel ntfsLabel;
        // Takes one bind argument, the labelId to match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LabelCache WHERE labelId = ?", 1);
        // A null id binds NULL, which matches no row, so the method then returns null.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int labelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelId");
            int labelIdBytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelIdBytes");
            int bootRegionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bootRegionBytes");
            int saRegionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saRegionBytes");
            int uriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            int firmwareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmwareBytes");
            int settingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "settingBytes");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelStatusBytes");
            int markPointIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelMarkPointBytes");
            int lastUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_update");
            // labelId is the primary key, so at most one row can match. With no match the result
            // is null.
            if (cursor.moveToFirst()) {
                ntfsLabel = new NtfsLabel(cursor.getString(labelIdIndex), cursor.getBlob(labelIdBytesIndex), cursor.getBlob(bootRegionIndex), cursor.getBlob(saRegionIndex), cursor.getBlob(uriIndex), cursor.getBlob(firmwareIndex), cursor.getBlob(settingIndex), cursor.getBlob(statusIndex), cursor.getBlob(markPointIndex), this.converter.toDate(cursor.isNull(lastUpdateIndex) ? null : Long.valueOf(cursor.getLong(lastUpdateIndex))));
            } else {
                ntfsLabel = null;
            }
            return ntfsLabel;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
