package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.database.TaskInfoDao

/**
 * Declares the task table and its DAO to Room's annotation processor, which then generates
 * TaskInfoDao_Impl, the DAO that TaskInfoDB_Impl builds. The app opens the table through
 * [TaskInfoDB], never through this class.
 */
@Database(entities = [TaskInfo::class], version = 1, exportSchema = false)
internal abstract class TaskInfoTables : RoomDatabase() {
    abstract fun taskDao(): TaskInfoDao
}
