/*
 * Maps the LIVE and SERVICE keys to the live and service tables and reads or writes their stored
 * row through a fresh DBFile on each call. Reads use LIMIT 1 and pick columns by position, so they
 * depend on each table's column order.
 */
package com.belvetec.ang.mmd.db

import android.content.Context
import android.database.sqlite.SQLiteCursor

const val LIVE = "LIVE"

const val SERVICE = "SERVICE"

class DBHelper(private val context: Context) {

    companion object {

        private fun tableName(type: String): String {

            // Any other type yields "0" as the table name.
            return if (type == LIVE) "live" else if (type == SERVICE) "service" else "0"
        }
    }

    /**
     * When sql keeps its "0" default, the method queries the first row of the mapped table whose
     * server_id equals the first element of array; otherwise sql runs as given, with array as its
     * arguments.
     */
    fun selectCustomWithServerID(from: String, sql: String = "0", array: Array<String>? = null): SQLiteCursor {

        return DBFile(context).select(
            if (sql != "0") sql else "select * from ${tableName(from)} where server_id = ? LIMIT 1",
            array
        )
    }

    fun selectLive(): Triple<String, String, Int> {

        val c = DBFile(context).select("select * from ${tableName(LIVE)} LIMIT 1", arrayOf())
        c.moveToFirst()

        // Reads columns 1 to 3 and skips column 0; on an empty table no row is positioned, so the
        // getters throw.
        return Triple(c.getString(1), c.getString(2), c.getInt(3)).also { c.close() }
    }

    fun selectBeforeDownloadAndUpload(): Pair<Int, Int> {

        val c = DBFile(context).select("select * from ${tableName(SERVICE)} LIMIT 1", arrayOf())
        c.moveToFirst()

        // Takes the first two columns of the service row as integers.
        return Pair(c.getInt(0), c.getInt(1)).also { c.close() }
    }

    fun updateLive(download: String, upload: String, time: String): Int {

        // No id is given, so every row of the live table receives the three new values.
        return DBFile(context).update(
            tableName(LIVE),
            Pair("download", download),
            Pair("upload", upload),
            Pair("time", time)
        )
    }

    fun updateBeforeDownloadAndUpload(beforeDownload: String, beforeUpload: String): Int {

        return DBFile(context).update(
            tableName(SERVICE),
            Pair("before_download", beforeDownload),
            Pair("before_upload", beforeUpload)
        )
    }
}
