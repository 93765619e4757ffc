/*
 * Declares the Room database that stores Area rows at schema version 2. buildDatabase asks
 * RoomProvider for a builder, attaches the single 1→2 migration kept in MigrationHolder and a
 * CreateCallback, then builds it.
 */
package com.dalveren.foody.driver.db.global

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalveren.foody.driver.user.model.Area
import jo.logDebug
import app.database.DatabaseFactory as RoomProvider

@Database(
    entities = [
        Area::class
    ],
    version = 2
)
abstract class GlobalDB : RoomDatabase() {

    companion object {
        fun buildDatabase(): GlobalDB {
            // Each call builds a new database instance under the name "global".
            return RoomProvider.databaseBuilder(GlobalDB::class.java, NAME)
                .addMigrations(MigrationHolder.getMigration())
                .addCallback(CreateCallback())
                .build()
        }

        private const val NAME = "global"
    }

    object MigrationHolder {

        private val migration12 = RoomProvider.createMigration(1, 2, MigrationAction.instance)

        fun getMigration(): Migration {
            return migration12
        }
    }

    class CreateCallback : RoomDatabase.Callback() {

        /**
         * Room runs this only when the database file is first created, not when it is upgraded.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            "GlobalDB".logDebug { "onCreate" }
        }
    }
}
