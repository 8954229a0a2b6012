/*
 * Implements the Room database for the five tables LabelInfo, LabelWorkInfoTable, LabelDataTable,
 * Template and UploadRecord, and hands out one lazily built instance of each of its three DAOs.
 * Room calls createOpenHelper, whose RoomOpenHelper delegate creates the tables on a new file,
 * checks the stored schema against the expected one on open, and records the open database before
 * the invalidation tracker starts. The tracker built in createInvalidationTracker reports changes
 * to those same five tables. clearAllTables and the DAO getters run against the open helper that
 * createOpenHelper returned, so the database must be built through Room before they are used.
 */
package com.quadaria.nfctemp.model.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quadaria.nfctemp.model.dao.filtrate.LabelInfoDao;
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfoDaoImpl;
import com.quadaria.nfctemp.model.dao.template.TemplateDao;
import com.quadaria.nfctemp.model.dao.upload.UploadDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import template.TemplateDaoImpl;
import upload.UploadDaoImpl;

/**
 * Supplies the concrete schema, open helper, invalidation tracker and DAO instances behind the
 * abstract LabelInfoDatabase.
 */
public final class LabelInfoDatabase_Impl extends LabelInfoDatabase {
  /**
   * Set at most once under the lock in labelInfoDao; volatile lets threads that read it without
   * the lock see a fully constructed DAO.
   */
  private volatile LabelInfoDao labelInfoDao;

  /**
   * Cached TemplateDao, filled on first use by templateDao under the same locking scheme.
   */
  private volatile TemplateDao templateDao;

  /**
   * Cached UploadDao, filled on first use by uploadDao under the same locking scheme.
   */
  private volatile UploadDao uploadDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table created in createAllTables must be listed here, or queries observing a left-out table get no
    // change notifications. The empty maps mean no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LabelInfo","LabelWorkInfoTable","LabelDataTable","Template","UploadRecord");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version given to Room. The first string passed after the delegate is the
    // identity hash, and it must equal the value that createAllTables writes into
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table definition here must match the TableInfo built for it in onValidateSchema in column set,
        // type, NOT NULL and primary key. Any difference makes onValidateSchema report a mismatch when the
        // database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LabelInfo` (`label_id` TEXT NOT NULL, `number` TEXT, `create_time` TEXT, `company_name` TEXT, `waybill_time` TEXT, `produce_name` TEXT, `creator` TEXT, `receipt_address` TEXT, `send_address` TEXT, PRIMARY KEY(`label_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LabelWorkInfoTable` (`configId` TEXT NOT NULL, `label_id` TEXT NOT NULL, `frequency` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `configDate` INTEGER, `isOver` INTEGER NOT NULL, `waybillNum` TEXT, `labelType` TEXT, `tempUpLimit` INTEGER NOT NULL, `tempDownLimit` INTEGER NOT NULL, `humidityUpLimit` INTEGER NOT NULL, `humidityDownLimit` INTEGER NOT NULL, `searchDate` INTEGER NOT NULL, PRIMARY KEY(`configId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LabelDataTable` (`configId` TEXT NOT NULL, `label_id` TEXT NOT NULL, `startDate` INTEGER, `endDate` INTEGER, `temps` TEXT, `hums` TEXT, `length` INTEGER NOT NULL, PRIMARY KEY(`configId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Template` (`id` TEXT NOT NULL, `template_Intro` TEXT NOT NULL, `template_json` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadRecord` (`config_id` TEXT NOT NULL, `upload_intro` TEXT NOT NULL, `upload_record_json` TEXT NOT NULL, PRIMARY KEY(`config_id`))");
        // room_master_table holds the identity hash that Room reads on later opens to tell whether
        // the file's schema still matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one row, even if this
        // statement runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32ac4f1ff4ab8022fa87cfad35b35764')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drop list must name the same five tables created in createAllTables, or a table would survive the
        // drop and keep its old layout.
        _db.execSQL("DROP TABLE IF EXISTS `LabelInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `LabelWorkInfoTable`");
        _db.execSQL("DROP TABLE IF EXISTS `LabelDataTable`");
        _db.execSQL("DROP TABLE IF EXISTS `Template`");
        _db.execSQL("DROP TABLE IF EXISTS `UploadRecord`");
        // mCallbacks comes from RoomDatabase and is null when no callbacks were registered. Each
        // callback hears of the destructive migration only after all five tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a newly created database, after createAllTables, so callbacks can seed
        // data into existing tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker starts and before callbacks run, since both use
        // this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Triggers that keep FTS tables in sync are dropped before migrations run so they cannot
        // interfere with migration SQL.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The TableInfo.Column arguments are name, SQL type, not-null flag, primary-key position
        // and default value. Position 1 marks the first key column and 0 marks a column outside
        // the key, so label_id here is a NOT NULL single-column primary key.
        final HashMap<String, TableInfo.Column> _columnsLabelInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsLabelInfo.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 1, null, 1));
        _columnsLabelInfo.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("waybill_time", new TableInfo.Column("waybill_time", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("produce_name", new TableInfo.Column("produce_name", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("receipt_address", new TableInfo.Column("receipt_address", "TEXT", false, 0, null, 1));
        _columnsLabelInfo.put("send_address", new TableInfo.Column("send_address", "TEXT", false, 0, null, 1));
        // Empty sets mean no foreign keys or indices are expected. TableInfo.equals compares these
        // too, so an index added to the live table by hand would fail validation.
        final HashSet _foreignKeysLabelInfo = new HashSet<>(0);
        final HashSet _indicesLabelInfo = new HashSet<>(0);
        final TableInfo _infoLabelInfo = new TableInfo("LabelInfo", _columnsLabelInfo, _foreignKeysLabelInfo, _indicesLabelInfo);
        // TableInfo.read takes the live layout of the table from the open database, so the
        // comparison is against what is actually on disk.
        final TableInfo _existingLabelInfo = TableInfo.read(_db, "LabelInfo");
        // The first table that differs ends the check, and later tables are not examined. The
        // Expected and Found dump in the message shows the column-level difference, and a false
        // result stops the database from opening.
        if (! _infoLabelInfo.equals(_existingLabelInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "LabelInfo(com.quadaria.nfctemp.model.dao.filtrate.LabelInfo).\n"
                  + " Expected:\n" + _infoLabelInfo + "\n"
                  + " Found:\n" + _existingLabelInfo);
        }
        // Capacity 13 matches the thirteen columns declared for LabelWorkInfoTable in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsLabelWorkInfoTable = new HashMap<String, TableInfo.Column>(13);
        _columnsLabelWorkInfoTable.put("configId", new TableInfo.Column("configId", "TEXT", true, 1, null, 1));
        // label_id is NOT NULL here but not part of the key. Only configId (position 1) identifies
        // a row, so one label can own many rows.
        _columnsLabelWorkInfoTable.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("configDate", new TableInfo.Column("configDate", "INTEGER", false, 0, null, 1));
        _columnsLabelWorkInfoTable.put("isOver", new TableInfo.Column("isOver", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("waybillNum", new TableInfo.Column("waybillNum", "TEXT", false, 0, null, 1));
        _columnsLabelWorkInfoTable.put("labelType", new TableInfo.Column("labelType", "TEXT", false, 0, null, 1));
        _columnsLabelWorkInfoTable.put("tempUpLimit", new TableInfo.Column("tempUpLimit", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("tempDownLimit", new TableInfo.Column("tempDownLimit", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("humidityUpLimit", new TableInfo.Column("humidityUpLimit", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("humidityDownLimit", new TableInfo.Column("humidityDownLimit", "INTEGER", true, 0, null, 1));
        _columnsLabelWorkInfoTable.put("searchDate", new TableInfo.Column("searchDate", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysLabelWorkInfoTable = new HashSet<>(0);
        final HashSet _indicesLabelWorkInfoTable = new HashSet<>(0);
        final TableInfo _infoLabelWorkInfoTable = new TableInfo("LabelWorkInfoTable", _columnsLabelWorkInfoTable, _foreignKeysLabelWorkInfoTable, _indicesLabelWorkInfoTable);
        final TableInfo _existingLabelWorkInfoTable = TableInfo.read(_db, "LabelWorkInfoTable");
        if (! _infoLabelWorkInfoTable.equals(_existingLabelWorkInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "LabelWorkInfoTable(com.quadaria.nfctemp.model.dao.remote.cached.LabelWorkInfoTable).\n"
                  + " Expected:\n" + _infoLabelWorkInfoTable + "\n"
                  + " Found:\n" + _existingLabelWorkInfoTable);
        }
        // LabelDataTable shares configId as its primary key with LabelWorkInfoTable, but no
        // foreign key ties the two tables together.
        final HashMap<String, TableInfo.Column> _columnsLabelDataTable = new HashMap<String, TableInfo.Column>(7);
        _columnsLabelDataTable.put("configId", new TableInfo.Column("configId", "TEXT", true, 1, null, 1));
        _columnsLabelDataTable.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 0, null, 1));
        _columnsLabelDataTable.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0, null, 1));
        _columnsLabelDataTable.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
        _columnsLabelDataTable.put("temps", new TableInfo.Column("temps", "TEXT", false, 0, null, 1));
        _columnsLabelDataTable.put("hums", new TableInfo.Column("hums", "TEXT", false, 0, null, 1));
        _columnsLabelDataTable.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysLabelDataTable = new HashSet<>(0);
        final HashSet _indicesLabelDataTable = new HashSet<>(0);
        final TableInfo _infoLabelDataTable = new TableInfo("LabelDataTable", _columnsLabelDataTable, _foreignKeysLabelDataTable, _indicesLabelDataTable);
        final TableInfo _existingLabelDataTable = TableInfo.read(_db, "LabelDataTable");
        if (! _infoLabelDataTable.equals(_existingLabelDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "LabelDataTable(com.quadaria.nfctemp.model.dao.remote.cached.LabelDataTable).\n"
                  + " Expected:\n" + _infoLabelDataTable + "\n"
                  + " Found:\n" + _existingLabelDataTable);
        }
        // The Template columns are all NOT NULL TEXT, so the not-null flag is true for every
        // column here, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTemplate = new HashMap<String, TableInfo.Column>(3);
        _columnsTemplate.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTemplate.put("template_Intro", new TableInfo.Column("template_Intro", "TEXT", true, 0, null, 1));
        _columnsTemplate.put("template_json", new TableInfo.Column("template_json", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysTemplate = new HashSet<>(0);
        final HashSet _indicesTemplate = new HashSet<>(0);
        final TableInfo _infoTemplate = new TableInfo("Template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate);
        final TableInfo _existingTemplate = TableInfo.read(_db, "Template");
        if (! _infoTemplate.equals(_existingTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "Template(com.quadaria.nfctemp.model.dao.template.Template).\n"
                  + " Expected:\n" + _infoTemplate + "\n"
                  + " Found:\n" + _existingTemplate);
        }
        // The key column is config_id with an underscore, unlike configId in the two label tables.
        // A rename on either side must keep both places in step.
        final HashMap<String, TableInfo.Column> _columnsUploadRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsUploadRecord.put("config_id", new TableInfo.Column("config_id", "TEXT", true, 1, null, 1));
        _columnsUploadRecord.put("upload_intro", new TableInfo.Column("upload_intro", "TEXT", true, 0, null, 1));
        _columnsUploadRecord.put("upload_record_json", new TableInfo.Column("upload_record_json", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysUploadRecord = new HashSet<>(0);
        final HashSet _indicesUploadRecord = new HashSet<>(0);
        final TableInfo _infoUploadRecord = new TableInfo("UploadRecord", _columnsUploadRecord, _foreignKeysUploadRecord, _indicesUploadRecord);
        final TableInfo _existingUploadRecord = TableInfo.read(_db, "UploadRecord");
        if (! _infoUploadRecord.equals(_existingUploadRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "UploadRecord(com.quadaria.nfctemp.model.dao.upload.UploadRecord).\n"
                  + " Expected:\n" + _infoUploadRecord + "\n"
                  + " Found:\n" + _existingUploadRecord);
        }
        // Reached only when all five tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "32ac4f1ff4ab8022fa87cfad35b35764", "9502f9922881a5d261f8781813ac7119");
    // The file name and open callback come from the builder's configuration. A null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration chooses the SQLite implementation that backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LabelInfo`");
      _db.execSQL("DELETE FROM `LabelWorkInfoTable`");
      _db.execSQL("DELETE FROM `LabelDataTable`");
      _db.execSQL("DELETE FROM `Template`");
      _db.execSQL("DELETE FROM `UploadRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes the WAL contents into the main file so VACUUM can reclaim the
      // freed pages. The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller still holds an outer
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LabelInfoDao labelInfoDao() {
    // The fast path reads the volatile field without locking. The second check inside synchronized
    // stops two threads that both saw null from building two DAOs.
    if (labelInfoDao != null) {
      return labelInfoDao;
    } else {
      synchronized(this) {
        if(labelInfoDao == null) {
          labelInfoDao = new LabelInfoDaoImpl(this);
        }
        return labelInfoDao;
      }
    }
  }

  @Override
  public TemplateDao templateDao() {
    // Same double-checked scheme as labelInfoDao, guarded by the same lock on this database.
    if (templateDao != null) {
      return templateDao;
    } else {
      synchronized(this) {
        if(templateDao == null) {
          templateDao = new TemplateDaoImpl(this);
        }
        return templateDao;
      }
    }
  }

  @Override
  public UploadDao uploadDao() {
    // Same double-checked scheme, and again locking on this. A slow DAO constructor therefore
    // delays the other two getters only during their first call.
    if (uploadDao != null) {
      return uploadDao;
    } else {
      synchronized(this) {
        if(uploadDao == null) {
          uploadDao = new UploadDaoImpl(this);
        }
        return uploadDao;
      }
    }
  }
}
