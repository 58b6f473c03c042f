/*
 * Wraps the SQLite file vpn.db, with a method that copies it from bundled assets plus methods that
 * run queries, inserts, updates and deletes. The helper creates no tables itself, because onCreate
 * and onUpgrade are empty, so the schema comes from the prebuilt file that copyDBFile supplies.
 * Each write method opens the writable database, runs one statement and closes the database before
 * returning the row count or row id.
 */
package com.belvetec.ang.mmd.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DBFile(private val context: Context) : SQLiteOpenHelper(context, dbName, null, 1) {

    override fun onCreate(db: SQLiteDatabase?) {

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    companion object {
        private const val dbName = "vpn.db"
    }

    /**
     * Moves the returned cursor to its first row; on an empty result it stays past the end. The
     * database is closed right after this, and the caller must close the cursor.
     */
    fun select(sql: String, selectionArgs: Array<String>?): SQLiteCursor {

        val db: SQLiteDatabase = this.readableDatabase
        val c = db.rawQuery(sql, selectionArgs) as SQLiteCursor
        try {
            c.moveToFirst()
            db.close()
        } catch (e: Exception) {

        }

        return c
    }

    @Throws(IOException::class)
    fun copyDBFile(): String {

        // Builds the folder path with a trailing slash from the parent of the database path, then
        // creates the folder if it is missing or is not a directory.
        val databaseFolder = context.getDatabasePath(dbName).parent + "/"
        var databaseFile: String
        var outStream: OutputStream? = null
        var inStream: InputStream? = null

        val f = File(databaseFolder)
        if (!f.exists() || !f.isDirectory) {
            f.mkdir()
        }

        val file = File(f, dbName)
        databaseFile = file.path // the database is bundled in assets

        // create a blank Db file and fill it from assets
        if (!file.exists()) {
            // The copy runs only when no file exists yet, so an existing database is never
            // overwritten.
            try {
                file.createNewFile()
                val classLoader = context.javaClass.classLoader
                // Reads the asset as the class-loader resource "assets/vpn.db".
                inStream = classLoader!!.getResourceAsStream("assets/$dbName")
                outStream = FileOutputStream(databaseFile)
                val buffer = ByteArray(1024)

                var length: Int
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((inStream!!.read(buffer)).also { length = it } != -1) {
                    outStream.write(buffer, 0, length)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                // Deleting the partial file lets a later call retry the copy from scratch; the
                // exception is then rethrown to the caller.
                file.delete()
                throw e
            } finally {
                outStream?.flush()
                outStream?.close()
                inStream?.close()
            }
        }
        return databaseFile
    }

    fun insert(tableName: String, vararg value: Pair<String, String>): Long {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        value.forEach { contentValues.put(it.first, it.second) }

        // Returns the new row id, or -1 if the insert fails.
        return db.insert(tableName, null, contentValues).also { db.close() }
    }

    fun update(tableName: String, itemID: Int, vararg value: Pair<String, String>): Int {

        val db = this.writableDatabase
        val contentValues = ContentValues()
        value.forEach { contentValues.put(it.first, it.second) }

        // Matches the single row whose id column equals itemID and returns how many rows changed.
        return db.update(tableName, contentValues, "id=$itemID", null).also { db.close() }
    }

    fun update(tableName: String, vararg value: Pair<String, String>): Int {

        val db = this.writableDatabase
        val contentValues = ContentValues()
        value.forEach { contentValues.put(it.first, it.second) }

        // An empty where clause applies the values to every row of the table.
        return db.update(tableName, contentValues, "", null).also { db.close() }
    }

    fun delete(tableName: String, itemID: Int): Int {

        val db = this.writableDatabase
        // Returns the number of rows deleted, which is 0 when no row has that id.
        return db.delete(tableName, "id=$itemID", null).also { db.close() }
    }
}
