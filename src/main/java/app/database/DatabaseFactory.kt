package app.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.foreground.AppContextHolder

/**
 * Room 数据库工厂类
 * 提供数据库构建、迁移策略等通用工具
 */
object DatabaseFactory {

    /**
     * 构建 Room 数据库实例
     * @param databaseClass 数据库类
     * @param databaseName 数据库名称
     * @return Builder 实例
     */
    fun <T : RoomDatabase> createBuilder(
        databaseClass: Class<T>,
        databaseName: String
    ): RoomDatabase.Builder<T> {
        // Returned unbuilt so callers can add migrations and options before build().
        return Room.databaseBuilder(
            AppContextHolder.appContext,
            databaseClass,
            databaseName
        )
    }

    fun <T : RoomDatabase> databaseBuilder(databaseClass: Class<T>, databaseName: String): RoomDatabase.Builder<T> =
        createBuilder(databaseClass, databaseName)

    /**
     * 创建可配置的数据库迁移策略
     * @param startVersion 起始版本
     * @param endVersion 目标版本
     * @param migrationBlock 迁移逻辑，在此执行 SQL
     */
    fun createMigration(
        startVersion: Int,
        endVersion: Int,
        migrationBlock: (SupportSQLiteDatabase) -> Unit
    ): Migration {
        // Each call returns a new Migration bound to exactly this start and end version pair.
        return FunctionMigration(startVersion, endVersion, migrationBlock)
    }

    /**
     * 通过 lambda 实现的 Migration 子类
     */
    private class FunctionMigration(
        startVersion: Int,
        endVersion: Int,
        private val migrateFunction: (SupportSQLiteDatabase) -> Unit
    ) : Migration(startVersion, endVersion) {

        /**
         * Runs the caller's block on the database Room passes in; any exception it throws
         * propagates out of migrate unchanged.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            migrateFunction(database)
        }
    }
}
