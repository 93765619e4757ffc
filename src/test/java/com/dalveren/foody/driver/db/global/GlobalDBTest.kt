/*
 * Writes an empty "global" database file stamped version 1, then opens it through
 * DatabaseInitTask.globalDB. It checks that the file ends at version 2 with an area table that
 * accepts and returns a row.
 */
package com.dalveren.foody.driver.db.global

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tasks.DatabaseInitTask

@RunWith(RobolectricTestRunner::class)
class GlobalDBTest {

    @Test
    fun aVersionOneFileGainsTheAreaTableWhenTheAppOpensIt() {
        val app = RuntimeEnvironment.getApplication()
        // Removes any earlier file, so the version 1 file below is the one the app opens.
        app.deleteDatabase("global")
        // The parent directory is created first because the databases directory may not exist yet.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("global").apply { parentFile!!.mkdirs() }, null).apply {
            version = 1
            close()
        }

        // The database the app's start built, first opened here.
        val db = DatabaseInitTask.globalDB.openHelper.writableDatabase

        assertEquals(2, db.version)
        // A row with all four columns going in and its name coming back shows the table exists
        // with those columns.
        db.execSQL("INSERT INTO area (id, area_name, area_status, timezone) VALUES (?, ?, ?, ?)", arrayOf<Any>("a1", "Bang Rak", 1, "Asia/Bangkok"))
        db.query("SELECT area_name FROM area WHERE id = ?", arrayOf("a1")).use {
            it.moveToFirst()
            assertEquals("Bang Rak", it.getString(0))
        }
    }
}
