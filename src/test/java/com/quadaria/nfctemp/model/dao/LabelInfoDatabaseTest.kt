/*
 * Runs round trips through the app's Room database and its three DAOs: template, upload record and
 * label info. Each test starts from cleared tables. Every call goes through offMain, on a new
 * single-thread executor, because Room rejects queries on the main thread. Templates and upload
 * records are keyed by id, so inserting an id again replaces the row. Label infos accept null
 * columns. An upload record saved with a running status is read back by LabelItem as a failed
 * push.
 */
package com.quadaria.nfctemp.model.dao

import app.template.TemplateData
import app.upload2.LabelItem
import app.upload2.STATUS_FAILED
import app.upload.UploadRecordData
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Round trips of LabelInfo.db through the app's own database and DAOs: each DAO's queries must
 * name the tables and columns that LabelInfoDatabase_Impl creates and validates.
 */
@RunWith(RobolectricTestRunner::class)
class LabelInfoDatabaseTest {
    /**
     * getDatabase may hand back the same instance in every test, so openEmpty clears it before
     * each one.
     */
    private lateinit var db: LabelInfoDatabase

    /** Room refuses queries on the main thread, which a Robolectric test runs on. */
    private fun <T> offMain(block: () -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @Before
    fun openEmpty() {
        db = LabelInfoDatabase.getDatabase(RuntimeEnvironment.getApplication())
        // Without this, rows left by an earlier test would break the size and list checks below.
        offMain { db.clearAllTables() }
    }

    @Test
    fun templatesAreSavedLoadedReplacedAndDeleted() {
        val dao = db.templateDao()
        offMain {
            // The arguments are the id, the intro JSON and the setting JSON, as the asserts on
            // templateIntro and templateJson read them back.
            dao.insert(TemplateData("t1", "{\"name\":\"cold chain\"}", "{\"recordInterval\":5}"))
            dao.insert(TemplateData("t2", "{\"name\":\"pharma\"}", "{\"recordInterval\":10}"))
        }
        val t1 = offMain { dao.getById("t1") }!!
        assertEquals("{\"name\":\"cold chain\"}", t1.templateIntro)
        assertEquals("{\"recordInterval\":5}", t1.templateJson)
        // The order of getAll is not relied on, so the ids are sorted before they are compared.
        assertEquals(listOf("t1", "t2"), offMain { dao.getAll() }.map { it.templateId }.sorted())

        // the same id again replaces the row; update writes the changed setting back
        offMain {
            // Inserting t1 again replaces its row rather than adding one, so the count below stays
            // 2.
            dao.insert(TemplateData("t1", "{\"name\":\"cold chain 2\"}", "{\"recordInterval\":1}"))
            dao.update(TemplateData("t2", "{\"name\":\"pharma\"}", "{\"recordInterval\":30}"))
        }
        assertEquals(2, offMain { dao.getAll() }.size)
        assertEquals("{\"name\":\"cold chain 2\"}", offMain { dao.getById("t1") }!!.templateIntro)
        assertEquals("{\"recordInterval\":30}", offMain { dao.getById("t2") }!!.templateJson)

        offMain { dao.deleteById("t1") }
        // getById gives null for an id that was deleted.
        assertNull(offMain { dao.getById("t1") })
        assertEquals(listOf("t2"), offMain { dao.getAll() }.map { it.templateId })
    }

    @Test
    fun uploadRecordsAreKeptOnePerLabel() {
        val dao = db.uploadDao()
        offMain {
            dao.insert(UploadRecordData("L1", "{\"labelId\":\"L1\",\"status\":3}", "{\"amount\":10}"))
            dao.insert(UploadRecordData("L2", "{\"labelId\":\"L2\",\"status\":2}", "{\"amount\":20}"))
            // L1 is inserted again, so there are still two records, and L1 holds this last insert:
            // status 2, amount 15.
            dao.insert(UploadRecordData("L1", "{\"labelId\":\"L1\",\"status\":2}", "{\"amount\":15}"))
        }
        val records = offMain { dao.getAll() }.sortedBy { it.labelId }
        assertEquals(listOf("L1", "L2"), records.map { it.labelId })
        assertEquals("{\"labelId\":\"L1\",\"status\":2}", records[0].uploadIntro)
        assertEquals("{\"amount\":15}", records[0].uploadRecordJson)

        offMain { dao.deleteById("L1") }
        assertEquals(listOf("L2"), offMain { dao.getAll() }.map { it.labelId })

        // a record saved while its push was running comes back as a failed push, amount kept
        offMain {
            // The intro carries status 1 and a waybill, and the record JSON carries amount 42 and
            // detail conf-3.
            dao.insert(UploadRecordData("L3", "{\"labelId\":\"L3\",\"waybillNumber\":\"WB-3\",\"status\":1,\"timestamp\":0}",
                    "{\"amount\":42,\"detail\":\"conf-3\"}"))
        }
        // LabelItem reads the status and waybill from the intro JSON and the amount and detail
        // from the record JSON; the running status comes back as STATUS_FAILED.
        val item = LabelItem(offMain { dao.getAll() }.first { it.labelId == "L3" })
        assertEquals(STATUS_FAILED, item.status)
        assertEquals("WB-3", item.waybillNumber)
        assertEquals(42, item.lastPushedAmount)
        assertEquals("conf-3", item.detail)
    }

    @Test
    fun labelInfosAreStoredWithEveryFieldAndCleared() {
        val dao = db.labelInfoDao()
        offMain {
            // The note is an empty string, stored and read back as empty rather than null.
            dao.insert(LabelInfo("A1", "WB-1", "2024-01-02 03:04", "Acme", "", "vaccine", "Li", "Shanghai", "Beijing"))
            // Every column but the id is null, which the insert accepts.
            dao.insert(LabelInfo("B2", "WB-2", null, null, null, null, null, null, null))
        }
        val a1 = offMain { dao.getAll() }.first { it.labelId == "A1" }
        assertEquals(
            listOf("WB-1", "2024-01-02 03:04", "Acme", "", "vaccine", "Li", "Shanghai", "Beijing"),
            listOf(a1.wbNumber, a1.date, a1.companyName, a1.note, a1.produceIntro, a1.sender, a1.receiveAddress, a1.sendAddress))

        offMain { dao.deleteById("A1") }
        assertEquals(listOf("B2"), offMain { dao.getAll() }.map { it.labelId })
        offMain { dao.clear() }
        assertEquals(0, offMain { dao.getAll() }.size)
    }
}
