/*
 * Defines a per-user Room database for chat messages and conversations, built by a factory that
 * names the file after the user id and stores that id on the instance. Callers reach the DAOs
 * through the safe accessors, which return null when the current user from ChatManager no longer
 * matches the stored id.
 */
package com.dalveren.foody.driver.im.business.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import app.chat.ChatLogger
import app.chat2.ChatManager
import app.database.DatabaseFactory
import chat.mapping.ChatDao
import chat.mapping.ChatMessageEntity
import chat.mapping.ConvDao
import chat.mapping.ConvEntity

/**
 * Version 5 is the target of the last migration; raising it without adding a matching migration to
 * build2 makes Room drop and recreate the tables.
 */
@Database(entities = [ChatMessageEntity::class, ConvEntity::class], version = 5)
abstract class ChatDB : RoomDatabase() {

    /**
     * Stays 0 unless build2 sets it, so instances built any other way only pass the user check
     * when the current id is also 0.
     */
    var dbUserId: Long = 0

    // Runs function only while the current user still owns this database; otherwise logs and returns null.
    fun <T> executeIfSameUser(function: () -> T?): T? {
        val currentUserId = ChatManager.bizIdProvider().toLong()
        return if (currentUserId != dbUserId) {
            ChatLogger.logLazy { "chat db user mismatch, current: $currentUserId, db: $dbUserId" }
            null
        } else {
            function()
        }
    }

    fun safeChatDao(): ChatDao? {
        return executeIfSameUser { chatDao() }
    }

    fun safeConvDao(): ConvDao? {
        return executeIfSameUser { convDao() }
    }

    abstract fun chatDao(): ChatDao

    abstract fun convDao(): ConvDao

    companion object Factory {
        /**
         * If no migration path covers the on-disk version, the destructive fallback drops and
         * recreates the tables, losing stored chats.
         */
        fun build2(userId: Long): ChatDB {
            return DatabaseFactory.instance
                .createBuilder(ChatDB::class.java, "chat_${userId}")
                .addMigrations(
                    Migrations.migration1To2,
                    Migrations.migration2To3,
                    Migrations.migration3To4,
                    Migrations.migration4To5
                )
                .fallbackToDestructiveMigration()
                .build()
                .also {
                    it.dbUserId = userId
                }
        }
    }

    object Migrations {
        /**
         * Runs no SQL, so the move from version 1 to 2 leaves existing tables and rows unchanged.
         */
        val migration1To2: Migration = DatabaseFactory
            .instance
            .createMigration(1, 2) { }

        val migration2To3: Migration = DatabaseFactory
            .instance
            .createMigration(2, 3) { }

        val migration3To4: Migration = DatabaseFactory
            .instance
            .createMigration(3, 4) { database ->
                database.execSQL("ALTER TABLE sp_chat_message ADD COLUMN label_info BLOB")
            }

        /**
         * SQLite needs a default to add a NOT NULL column to a table that already has rows, so
         * existing messages get 0 for both states.
         */
        val migration4To5: Migration = DatabaseFactory
            .instance
            .createMigration(4, 5) { database ->
                database.execSQL("ALTER TABLE sp_chat_message ADD COLUMN translate_action_state INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE sp_chat_message ADD COLUMN translate_view_state INTEGER NOT NULL DEFAULT 0")
            }
    }

}
