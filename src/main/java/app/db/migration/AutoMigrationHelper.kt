/*
 * Static hook, callable from Java, that takes an auto-migration spec and a database and does no
 * work.
 */
package app.db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

object AutoMigrationHelper {

    @JvmStatic
    fun checkMigration(spec: AutoMigrationSpec?, db: SupportSQLiteDatabase) {
        // empty
    }
}
