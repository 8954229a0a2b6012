/*
 * Backs the label database with Room. It creates, checks, clears and drops the two tables,
 * LabelCache and RecycleRecord, and hands out one lazily built DAO for each table.
 * createOpenHelper plugs a RoomOpenHelper delegate into the configured SQLite open helper factory,
 * so the delegate's callbacks run when the database is created, opened or migrated.
 * onValidateSchema compares the live tables with the expected columns and indices and reports the
 * first mismatch. The identity hash written into room_master_table and the one passed to the
 * helper must stay in step with that schema. The two DAO getters lock on this instance while
 * creating their DAO.
 */
package com.quadaria.label.driver.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quadaria.label.driver.dao.label.LabelDaoImpl;
import com.quadaria.label.driver.dao.label.LabelsDao;
import com.quadaria.label.driver.dao.recycle.RecycleRecordDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import recycle.RecycleRecordDaoImpl;

public final class LabelDatabase_Impl extends LabelDatabase {
    /**
     * Created on first use by getLabelsDao. It is volatile so that the unlocked first check sees a
     * fully published instance built by another thread.
     */
    private volatile LabelsDao labelsDao;
    /**
     * Created on first use by getRecycleRecordDao, with the same volatile publication as
     * labelsDao.
     */
    private volatile RecycleRecordDao recycleRecordDao;

    @Override
    public RecycleRecordDao getRecycleRecordDao() {
        // Fast path with no locking once the DAO exists. The check is repeated inside the lock so
        // that two racing threads still create only one instance.
        if (this.recycleRecordDao != null) {
            return this.recycleRecordDao;
        }
        RecycleRecordDao recycleRecordDao;
        synchronized (this) {
            if (this.recycleRecordDao == null) {
                this.recycleRecordDao = new RecycleRecordDaoImpl(this);
            }
            // Read back under the lock so that the caller gets whichever instance was stored.
            recycleRecordDao = this.recycleRecordDao;
        }
        return recycleRecordDao;
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread, because the deletes and VACUUM below block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, if a
            // statement throws, neither is.
            super.beginTransaction();
            supportSQLiteDatabase.execSQL("DELETE FROM `LabelCache`");
            supportSQLiteDatabase.execSQL("DELETE FROM `RecycleRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Forces the write-ahead log into the main file before compaction. The returned cursor
            // is closed at once because only the side effect is wanted.
            supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
            // endTransaction above leaves it active and the compaction is skipped.
            if (!supportSQLiteDatabase.inTransaction()) {
                supportSQLiteDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views to track, so both maps stay empty.
        HashMap map = new HashMap(0);
        HashMap map2 = new HashMap(0);
        // Observers are notified only of changes to these two tables.
        return new InvalidationTracker(this, map, map2, "LabelCache", "RecycleRecord");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 5. The two strings after it are the identity
        // hash and the legacy hash that the stored identity is checked against.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs the registered RoomDatabase callbacks once the tables exist. mCallbacks is
                // null when no callback was added.
                List list = LabelDatabase_Impl.this.mCallbacks;
                if (list != null && list.size() > 0) {
                    for (Object callback : list) {
                        ((RoomDatabase.Callback) callback).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The open connection is stored first, so the invalidation tracker prepares change
                // tracking on that same connection. Callbacks run last, so they see a ready
                // database.
                LabelDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                LabelDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = LabelDatabase_Impl.this.mCallbacks;
                if (list != null && list.size() > 0) {
                    for (Object callback : list) {
                        ((RoomDatabase.Callback) callback).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any FTS sync triggers before migrations touch the tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column order and nullability here must match the bind positions in LabelDaoImpl
                // and the expected columns in onValidateSchema. labelId is the primary key, and
                // only labelStatusBytes, labelMarkPointBytes and last_update may be null.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `LabelCache` (`labelId` TEXT NOT NULL, `labelIdBytes` BLOB NOT NULL, `bootRegionBytes` BLOB NOT NULL, `saRegionBytes` BLOB NOT NULL, `uri` BLOB NOT NULL, `firmwareBytes` BLOB NOT NULL, `settingBytes` BLOB NOT NULL, `labelStatusBytes` BLOB, `labelMarkPointBytes` BLOB, `last_update` INTEGER, PRIMARY KEY(`labelId`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `RecycleRecord` (`labelId` TEXT NOT NULL, `recordSn` INTEGER NOT NULL, `startDate` INTEGER NOT NULL, `startAddr` INTEGER NOT NULL, `endAddr` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Each (labelId, recordSn) pair must be unique, so SQLite rejects a second record
                // with the same pair.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecycleRecord_labelId_recordSn` ON `RecycleRecord` (`labelId`, `recordSn`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single fixed row stores the identity hash, which later opens compare with the
                // hash given to RoomOpenHelper.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e24b88296bc4aa11acc6764d6633e43')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops both tables, then reports the destructive migration to every registered
                // callback.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `LabelCache`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `RecycleRecord`");
                List list = LabelDatabase_Impl.this.mCallbacks;
                if (list != null && list.size() > 0) {
                    for (Object callback : list) {
                        ((RoomDatabase.Callback) callback).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap map = new HashMap(10);
                // Each Column takes a name, the declared type, a not-null flag, the primary key
                // position (0 for none, 1 for the first key column), a default value and a source
                // flag. labelId is the only key column.
                map.put("labelId", new TableInfo.Column("labelId", "TEXT", true, 1, null, 1));
                map.put("labelIdBytes", new TableInfo.Column("labelIdBytes", "BLOB", true, 0, null, 1));
                map.put("bootRegionBytes", new TableInfo.Column("bootRegionBytes", "BLOB", true, 0, null, 1));
                map.put("saRegionBytes", new TableInfo.Column("saRegionBytes", "BLOB", true, 0, null, 1));
                map.put("uri", new TableInfo.Column("uri", "BLOB", true, 0, null, 1));
                map.put("firmwareBytes", new TableInfo.Column("firmwareBytes", "BLOB", true, 0, null, 1));
                map.put("settingBytes", new TableInfo.Column("settingBytes", "BLOB", true, 0, null, 1));
                map.put("labelStatusBytes", new TableInfo.Column("labelStatusBytes", "BLOB", false, 0, null, 1));
                map.put("labelMarkPointBytes", new TableInfo.Column("labelMarkPointBytes", "BLOB", false, 0, null, 1));
                map.put("last_update", new TableInfo.Column("last_update", "INTEGER", false, 0, null, 1));
                // LabelCache declares no foreign keys and no indices, so both sets are empty.
                TableInfo labelCacheInfo = new TableInfo("LabelCache", map, new HashSet(0), new HashSet(0));
                TableInfo labelCacheFound = TableInfo.read(supportSQLiteDatabase, "LabelCache");
                // Stops at the first table that differs. The message carries both the expected and
                // the found schema for diagnosis.
                if (!labelCacheInfo.equals(labelCacheFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "LabelCache(com.quadaria.label.driver.impl.LabelImp).\n Expected:\n" + labelCacheInfo + "\n Found:\n" + labelCacheFound);
                }
                HashMap map2 = new HashMap(6);
                map2.put("labelId", new TableInfo.Column("labelId", "TEXT", true, 0, null, 1));
                map2.put("recordSn", new TableInfo.Column("recordSn", "INTEGER", true, 0, null, 1));
                map2.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, 1));
                map2.put("startAddr", new TableInfo.Column("startAddr", "INTEGER", true, 0, null, 1));
                map2.put("endAddr", new TableInfo.Column("endAddr", "INTEGER", true, 0, null, 1));
                // Here id, not labelId, is the primary key column, matching its AUTOINCREMENT
                // declaration.
                map2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // The live index must match in name, in uniqueness and in column order (labelId,
                // then recordSn).
                hashSet2.add(new TableInfo.Index("index_RecycleRecord_labelId_recordSn", true, Arrays.asList("labelId", "recordSn")));
                TableInfo recycleRecordInfo = new TableInfo("RecycleRecord", map2, hashSet, hashSet2);
                TableInfo recycleRecordFound = TableInfo.read(supportSQLiteDatabase, "RecycleRecord");
                if (!recycleRecordInfo.equals(recycleRecordFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecycleRecord(com.quadaria.label.driver.dao.recycle.RecycleRecordEntity).\n Expected:\n" + recycleRecordInfo + "\n Found:\n" + recycleRecordFound);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3e24b88296bc4aa11acc6764d6633e43", "cdbbcd73341f19de53bdd3a38ccb4479");
        // Builds the low-level helper configuration from Room's configuration, with openHelper as
        // the callback so that its delegate drives creation, upgrade and opening.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // com.quadaria.label.driver.dao.LabelDatabase
    public LabelsDao getLabelsDao() {
        // Uses the same double-checked creation as getRecycleRecordDao and locks on the same
        // monitor.
        if (this.labelsDao != null) {
            return this.labelsDao;
        }
        LabelsDao labelsDao;
        synchronized (this) {
            if (this.labelsDao == null) {
                this.labelsDao = new LabelDaoImpl(this);
            }
            labelsDao = this.labelsDao;
        }
        return labelsDao;
    }
}
