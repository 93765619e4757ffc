/*
 * Holds an exclusive file lock on safemode/appstatus.lock under filesDir as a foreground flag that
 * other processes can see. initialize must run first: it registers for foreground callbacks and
 * sets up the file. onForeground stores the result of tryLock2 in heldLock, and onBackground
 * releases it. isLockHeld answers true at once in the foreground; otherwise it probes by briefly
 * taking and releasing the lock.
 */
package app.safemode

import android.content.Context
import android.util.Log
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import logging.Logger2
import report.ErrorReporter
import app.ui.checkFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileLock

/**
 * 跨进程前台状态文件锁
 *
 * 进入前台时尝试持有文件锁，进入后台时释放；
 * 其它进程尝试加锁失败即表示有进程持有该锁。
 */
object AppForegroundLock : ForegroundTracker.ForegroundListener {

    private const val TAG = "AppForegroundUtils"
    private const val FILE_NAME = "/appstatus.lock"

    // 锁文件
    private var lockFile: File? = null
    // 持有文件锁
    private var heldLock: FileLock? = null

    /**
     * 初始化
     */
    fun initialize(context: Context) {
        ForegroundTracker.registerListener(this)

        // FILE_NAME starts with a slash, so the path is filesDir/safemode/appstatus.lock.
        val directory = File(context.filesDir.toString() + "/safemode")
        val file = File(directory.absolutePath + FILE_NAME)
        lockFile = file
        try {
            // 文件夹存在判断
            if (!directory.checkFile()) {
                if (!directory.mkdirs()) {
                    return
                }
            }
            // 文件存在判断，不存在则创建文件
            if (!file.checkFile() && !file.createNewFile()) {
                lockFile = null
                Logger2.error(TAG) { "Create File Failed" }
            } else {
                Logger2.info(TAG) { "File exists" }
            }
        } catch (e: Exception) {
            e.message?.apply {
                Logger2.error(TAG) { this }
            }
        }
    }

    /**
     * 文件锁是否已经被持有
     */
    fun isLockHeld(): Boolean {
        if (ForegroundTracker.isForeground()) {
            return true
        }
        val lockFile = lockFile
            ?: return false
        // If the probe gets the lock, no other process holds it, so it is released and false is
        // returned. A null result, including a caught error, counts as held.
        val lock = tryLock2(lockFile)
        return if (lock != null) {
            releaseLock(lock)
            false
        } else {
            true
        }
    }

    /**
     * 释放文件锁
     */
    fun releaseLock(fileLock: FileLock) {
        // onBackground never clears heldLock, so this check turns a second release into a no-op.
        if (!fileLock.isValid) {
            return
        }
        try {
            fileLock.release()
            fileLock.channel().close()
            Logger2.debug(TAG) { "releaseFileLock success!" }
        } catch (e: IOException) {
            e.message?.apply { Logger2.error(TAG) { this } }
        }
    }

    /**
     * 尝试锁定
     */
    private fun tryLock2(file: File): FileLock? {
        val outputStream = FileOutputStream(file)
        var lock: FileLock? = null
        try {
            // tryLock does not block. An error such as a lock already held inside this JVM is
            // caught and gives null.
            val fileLock: FileLock = outputStream.channel.tryLock()
            if (fileLock.isValid) {
                Logger2.debug(TAG) { "tryFileLock $file success!" }
                lock = fileLock
            }
        } catch (error: Throwable) {
            if (AppContextHolder.isDebugActive()) Log.d("safelyUse", "block:${error.message}")
            ErrorReporter.report(error, "safelyUse block fail")
            lock = null
        } finally {
            try {
                // The stream stays open while a lock is returned, because closing it would drop
                // the lock; releaseLock closes the channel later.
                if (lock == null) outputStream.close()
            } catch (error: Throwable) {
                if (AppContextHolder.isDebugActive()) Log.d("safelyUse", "close:${error.message}")
            }

        }
        return lock
    }

    override fun onBackground() {
        heldLock?.apply { releaseLock(this) }
    }

    override fun onForeground() {
        lockFile?.apply { heldLock = tryLock2(this) }
    }
}
