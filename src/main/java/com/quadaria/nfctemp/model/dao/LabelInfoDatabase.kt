/*
 * Declares the Room database "LabelInfo.db" at schema version 3. It exposes three DAOs and keeps
 * one lazily built instance guarded by a lock. A device on an older schema runs the registered
 * migrations in order when the database first opens: 1→2 adds the label work and label data
 * tables, and 2→3 adds the template and upload record tables. Every table is created with IF NOT
 * EXISTS, so a migration does not fail when the table is already there.
 */
package com.quadaria.nfctemp.model.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfoDao
import com.quadaria.nfctemp.model.dao.template.TemplateDao
import com.quadaria.nfctemp.model.dao.upload.UploadDao

@Database(entities = [], version = 3)
@TypeConverters
abstract class LabelInfoDatabase : RoomDatabase() {
    abstract fun labelInfoDao(): LabelInfoDao
    abstract fun templateDao(): TemplateDao
    abstract fun uploadDao(): UploadDao


    //加锁单例
    companion object {
        /**
         * Read and written only inside synchronized(lock), so it needs no volatile marker.
         */
        private var instance: LabelInfoDatabase? = null
        private val lock = Any()

        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                println("LabelInfoDatabase update 1 to 2")
                // Room checks the migrated schema against its entity definitions when it opens.
                // The column names, types, NOT NULL flags and primary keys here must match those
                // entities exactly, or opening fails.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `LabelWorkInfoTable` (" +
                                "`configId` TEXT NOT NULL, " +
                                "`label_id` TEXT NOT NULL, " +
                                "`frequency` INTEGER NOT NULL, " +
                                "`cid` INTEGER NOT NULL, " +
                                "`configDate` INTEGER, " +
                                "`isOver` INTEGER NOT NULL, " +
                                "`waybillNum` TEXT, " +
                                "`labelType` TEXT, " +
                                "`tempUpLimit` INTEGER NOT NULL, " +
                                "`tempDownLimit` INTEGER NOT NULL, " +
                                "`humidityUpLimit` INTEGER NOT NULL, " +
                                "`humidityDownLimit` INTEGER NOT NULL, " +
                                "`searchDate` INTEGER NOT NULL, " +
                                "PRIMARY KEY(`configId`))")
                // Keyed by configId like the work table, so each config has at most one data row.
                database.execSQL("CREATE TABLE IF NOT EXISTS `LabelDataTable` (" +
                        "`configId` TEXT NOT NULL, " +
                        "`label_id` TEXT NOT NULL, " +
                        "`startDate` INTEGER, " +
                        "`endDate` INTEGER, " +
                        "`temps` TEXT, " +
                        "`hums` TEXT, " +
                        "`length` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`configId`))")
            }
        }

        /**
         * 数据库版本升级
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                println("LabelInfoDatabase update 2 to 3")

                database.execSQL("CREATE TABLE IF NOT EXISTS `Template` (" +
                        "`id` TEXT NOT NULL, " +
                        "`template_Intro` TEXT NOT NULL, " +
                        "`template_json` TEXT NOT NULL, " +
                        "PRIMARY KEY(`id`))")
                // The UploadRecord table is keyed by config_id, so each config keeps one upload
                // record.
                database.execSQL("CREATE TABLE IF NOT EXISTS `UploadRecord` (" +
                        "`config_id` TEXT NOT NULL, " +
                        "`upload_intro` TEXT NOT NULL, " +
                        "`upload_record_json` TEXT NOT NULL, " +
                        "PRIMARY KEY(`config_id`))")
            }
        }

        /**
         * The first call builds the database and later calls return that same object, whatever
         * context they pass. The application context is used so the singleton does not hold a
         * shorter-lived context.
         */
        fun getDatabase(context: Context): LabelInfoDatabase {
            synchronized(lock) {
                if (instance == null) {
                    // A device on version 1 runs migration1To2 and then migration2To3. If there is
                    // no path to version 3, Room throws when the database opens instead of wiping
                    // the data.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        LabelInfoDatabase::class.java,
                        "LabelInfo.db")
                        .addMigrations(migration1To2,
                                migration2To3)
                        .build()
                }
                return instance!!
            }
        }
    }
}
