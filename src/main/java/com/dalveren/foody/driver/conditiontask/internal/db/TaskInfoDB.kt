package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.room.RoomDatabase
import app.database.DatabaseFactory
import app.database.TaskInfoDao

/**
 * The condition-task table of one user, in a database file of its own ("condition_task_<id>").
 * Room's code for it is TaskInfoDB_Impl.
 */
abstract class TaskInfoDB : RoomDatabase() {

    abstract fun taskDao(): TaskInfoDao

    fun taskInfoDao(): TaskInfoDao = taskDao()

    companion object {
        fun create(id: String): TaskInfoDB =
            DatabaseFactory.createBuilder(TaskInfoDB::class.java, "condition_task_$id").build()
    }
}
