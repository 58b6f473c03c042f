/*
 * Robolectric tests of DBHelper against the database shipped as vpn.db: the starting values of the
 * live row and the pending-use row, how updates to them read back, and finding a row by server_id.
 */
package com.belvetec.ang.mmd.db

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun copiedDatabaseKeepsTheLiveAndServiceRows() {
        // File.length() is 0 for a missing file, so this proves the database exists with content
        // before DBHelper opens it.
        assertTrue(context.getDatabasePath("vpn.db").length() > 0)
        val dbHelper = DBHelper(context)
        assertEquals(Triple("0", "0", 0), dbHelper.selectLive())

        dbHelper.updateLive("2048", "1024", "65")
        dbHelper.updateBeforeDownloadAndUpload("4096", "512")

        assertEquals(Triple("2048", "1024", 65), dbHelper.selectLive())
        assertEquals(Pair(4096, 512), dbHelper.selectBeforeDownloadAndUpload())
    }

    @Test
    fun selectCustomWithServerIdFindsTheRow() {
        // The row is written under the lowercase table name and read under LIVE; SQLite matches
        // table names regardless of case.
        DBFile(context).update(LIVE.lowercase(), 1, Pair("server_id", "srv-7"))

        assertEquals(1, DBHelper(context).selectCustomWithServerID(LIVE, array = arrayOf("srv-7")).count)
        assertEquals(0, DBHelper(context).selectCustomWithServerID(LIVE, array = arrayOf("srv-8")).count)
    }
}
