package com.dalveren.foody.driver.db.global

import androidx.sqlite.db.SupportSQLiteDatabase

/** The step from version 1 to 2 of the global database: version 2 adds the area table. */
class MigrationAction : (SupportSQLiteDatabase) -> Unit {

    override fun invoke(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `area` (`id` TEXT NOT NULL, `area_name` TEXT NOT NULL, " +
                "`area_status` INTEGER NOT NULL, `timezone` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )
    }

    companion object {
        val instance = MigrationAction()
    }
}
