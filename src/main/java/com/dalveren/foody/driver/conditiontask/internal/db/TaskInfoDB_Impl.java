/*
 * Room database implementation for a single tasks table, keyed by taskID with a unique queryID.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, validates and drops the schema at
 * version 1. On open, the delegate records the connection and starts an invalidation tracker that
 * watches only tasks. taskDao lazily builds one TaskInfoDao_Impl bound to this database, and
 * clearAllTables empties tasks in a transaction before compacting the file.
 */
package com.dalveren.foody.driver.conditiontask.internal.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.TaskInfoDao;
import app.database.TaskInfoDao_Impl;

public final class TaskInfoDB_Impl extends TaskInfoDB {

    /**
     * Volatile so that the unlocked read in taskDao sees a fully built DAO once another thread has
     * published it.
     */
    public volatile TaskInfoDao _taskInfoDao;


    @Override
    public TaskInfoDao taskDao() {
        // Double-checked locking: the fast path skips the monitor once the DAO exists. The second
        // null check inside the lock stops two racing threads from each building one.
        if (_taskInfoDao != null) {
            return _taskInfoDao;
        } else {
            synchronized (this) {
                if (_taskInfoDao == null) {
                    _taskInfoDao = new TaskInfoDao_Impl(this);
                }

                return _taskInfoDao;
            }
        }
    }


    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed on the
        // builder.
        super.assertNotMainThread();

        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tasks`");
            super.setTransactionSuccessful();

        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. If the DELETE threw,
            // the rows stay, and the exception still propagates after the cleanup below.
            super.endTransaction();
            // Forces the write-ahead log into the main file after the delete. The cursor is closed
            // at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, so it is skipped while an outer
            // transaction is still active, and the file then keeps its freed pages.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }
    }


    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty and the tracker observes only
        // the tasks table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);

        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "tasks");
    }


    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version, which RoomOpenHelper compares with
        // the file's stored version to choose between create, open and migrate.
        final SupportSQLiteOpenHelper.Callback _callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {


            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
                // Column types and NOT NULL flags here must agree with the TableInfo built in
                // onValidateSchema, or this table would fail validation on the next open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`taskID` TEXT NOT NULL, `taskVersion` TEXT NOT NULL, `taskStatus` TEXT NOT NULL, `taskRetryCount` INTEGER NOT NULL, `taskMaxRetryCount` INTEGER NOT NULL, `queryID` TEXT NOT NULL, `requestUrl` TEXT NOT NULL, `requestParams` TEXT, `requestType` TEXT NOT NULL, `taskType` TEXT NOT NULL, `taskWaitingCondition` TEXT NOT NULL, `taskBizID` TEXT NOT NULL, `taskCreateTimeStamp` TEXT NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`taskID`))");
                // The unique index turns an insert with an already stored queryID into a
                // constraint conflict, resolved by whatever strategy the DAO's insert uses.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tasks_queryID` ON `tasks` (`queryID`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that RoomOpenHelper checks on later opens. It must
                // equal the first hash passed to the RoomOpenHelper constructor below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2af04153e2ee02a4ce68028c7031bc7')");
            }


            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tasks`");
                // mCallbacks is null when no callback was added on the builder, hence the guard in
                // each hook.
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised so that tracker setup and the
                // callbacks see the opened connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
                // Clears any Room FTS sync triggers before a migration. This schema declares no
                // FTS tables, so there are normally none to drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    @NonNull SupportSQLiteDatabase _db) {
                // Builds the expected shape of tasks and compares it with what the file actually
                // contains. The capacity of 14 matches the column count.
                final HashMap<String, TableInfo.Column> _columnsTasks = new HashMap<String, TableInfo.Column>(14);
                // The 1 marks taskID as position one of the primary key. Every other column has 0
                // because it is not part of the key.
                _columnsTasks.put("taskID", new TableInfo.Column("taskID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskVersion", new TableInfo.Column("taskVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskStatus", new TableInfo.Column("taskStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskRetryCount", new TableInfo.Column("taskRetryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskMaxRetryCount", new TableInfo.Column("taskMaxRetryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("queryID", new TableInfo.Column("queryID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("requestUrl", new TableInfo.Column("requestUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // requestParams is the only column with notNull false, matching the absence of NOT
                // NULL for it in createAllTables.
                _columnsTasks.put("requestParams", new TableInfo.Column("requestParams", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("requestType", new TableInfo.Column("requestType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskType", new TableInfo.Column("taskType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskWaitingCondition", new TableInfo.Column("taskWaitingCondition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskBizID", new TableInfo.Column("taskBizID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("taskCreateTimeStamp", new TableInfo.Column("taskCreateTimeStamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTasks.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTasks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTasks = new HashSet<TableInfo.Index>(1);
                _indicesTasks.add(new TableInfo.Index("index_tasks_queryID", true, Arrays.asList("queryID"), Arrays.asList("ASC")));
                final TableInfo _infoTasks = new TableInfo("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks);
                final TableInfo _existingTasks = TableInfo.read(_db, "tasks");
                // Any difference in columns, foreign keys or indices makes RoomOpenHelper reject
                // the open with an exception whose message lists the expected and found shapes.
                if (!_infoTasks.equals(_existingTasks)) {
                    return new RoomOpenHelper.ValidationResult(false, "tasks(com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo).\n"
                            + " Expected:\n" + _infoTasks + "\n"
                            + " Found:\n" + _existingTasks);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a2af04153e2ee02a4ce68028c7031bc7", "20a17a9e0d97467b9005720b2ade3581");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_callback)
                .build();
        // The factory from the builder picks the concrete SQLite implementation. The returned
        // helper opens the file on first access, which is when the callback above runs.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }


    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so Room gets an empty list here and an empty set of
        // required specs below.
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the type converters the DAO needs, so Room can check, when the database is built,
        // that each was supplied on the builder.
        _typeConvertersMap.put(TaskInfoDao.class, TaskInfoDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
