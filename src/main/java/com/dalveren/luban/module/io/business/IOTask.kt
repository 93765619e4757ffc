/*
 * Sets up native monitoring of file writes and turns each reported write into a portal event saved
 * as a JSON file. run reads the remote IO config and builds the set of watched directories under
 * internal storage, plus external storage when enabled. It then installs a hook, loads the native
 * library once per process and passes the directory sets, root paths, debug flag and sample rate
 * to installIOMonitor. The @JvmStatic companion methods can be called as plain static methods;
 * onIODetected builds the event, serializes it and hands the written file to the IO module API
 * under its file lock. The load flag, sample rate and directory set live in the companion and are
 * shared across calls.
 */
package com.dalveren.luban.module.io.business

import android.text.TextUtils
import app.foreground.AppContextHolder as AppContext
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import config.RemoteConfig
import filemark.FileMarkStore
import fileutil.createFile
import fileutil.writeBuffered
import bhook.BHookInstaller
import nativelib.NativeLibLoader
import portalinfo.PortalInfoHelper
import app.task.TaskProperty
import json.JsonConverter as JsonSerializer
import service.ServiceLocator
import app.service.ServiceRegistry
import app.portal.BasePortalTask
import java.io.File

class IOTask(property: TaskProperty) : BasePortalTask(property) {
    companion object {
        private const val TAG = "IO_Task"
        /**
         * Set only after the native library loads, so later runs skip loading it again.
         */
        private var mIsSetupPerformed = false
        /**
         * Written by run; onIODetected reports it with the module status.
         */
        private var sampleRate = 0
        private const val soName = "io"

        /**
         * 监听的文件夹集合
         */
        private var dirSet = HashSet<String>()
        /**
         * Resolved once when the companion initializes; if it is null, every api?. call below does
         * nothing, so no lock is taken and nothing is reported.
         */
        private val api: IOModuleApi? = resolveApi(IOModuleApi::class.java)

        @JvmStatic
        fun fileMarked(pathname: String): Boolean {
            LLog.debug(TAG, "fileMarked!")
            // Comparing with true turns a null result into false, so an unknown path reads as
            // unmarked.
            return FileMarkStore.getBoolean(pathname, false) == true
        }

        /**
         * Builds a record with one handled non-fatal ioWrite event at info level; its threads come
         * from the path and native stack, and the other fields are PortalInfoHelper values read at
         * call time.
         */
        fun buildPortalInfo(
            path: String,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?
        ): PortalInfo {
            val portalInfo = PortalInfo()
            portalInfo.setAppInfo(PortalInfoHelper.appInfo())
            portalInfo.setDeviceInfo(PortalInfoHelper.deviceInfo())
            val ioInfo = PortalInfo.Event()
            ioInfo.setEventId(PortalInfoHelper.eventId())
            ioInfo.setTimestamp(PortalInfoHelper.timestamp())
            ioInfo.setLevel("info")
            ioInfo.setEventKey(PortalInfoHelper.eventKey("ioWrite", null))
            ioInfo.setThreads(PortalInfoHelper.buildThreads(path, nativeStackTrace))
            ioInfo.setHandled(true)
            ioInfo.setSessionId(PortalInfoHelper.sessionId())
            ioInfo.setUserId(PortalInfoHelper.userId())
            ioInfo.setPageName(PortalInfoHelper.pageName())
            ioInfo.setAppState(PortalInfoHelper.appState())
            ioInfo.setMemoryInfo(PortalInfoHelper.memoryInfo())
            ioInfo.setDiskInfo(PortalInfoHelper.diskInfo())
            ioInfo.setNetworkType(PortalInfoHelper.networkType())
            ioInfo.setBatteryInfo(PortalInfoHelper.batteryInfo())
            ioInfo.setEventType(PortalEventType.NON_FATAL.eventTypeName)
            ioInfo.setExtraInfo(PortalInfoHelper.extraInfo())
            // A fresh list makes the IO event the first element, which onIODetected reads back at
            // index 0.
            portalInfo.setEvents(ArrayList())
            portalInfo.getEvents()?.add(ioInfo)
            return portalInfo
        }

        @JvmStatic
        fun markFile(value: Boolean, pathname: String) {
            LLog.debug(TAG, "markFile!")
            FileMarkStore.putBoolean(pathname, value)
        }

        @JvmStatic
        fun onIODetected(
            path: String,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?
        ) {
            LLog.warn(TAG, "onIODetected path:%s", path)
            // The status is updated before any check, so a detection is recorded even when no
            // report follows.
            resolveApi(CustomModuleApi::class.java)?.updateModuleStatus(
                isSampled = true,
                sampleRate = sampleRate
            )
            if (nativeStackTrace == null || nativeStackTrace.isEmpty()) {
                LLog.warn(TAG, "nativeStackTrace is null")
                return
            }
            val portalInfo = buildPortalInfo(path, nativeStackTrace)
            // A null thread list gives false here and goes on; only an empty list stops before
            // serialization.
            val isCallStackEmpty = portalInfo.getEvents()?.get(0)?.getThreads()?.isEmpty() == true
            if (isCallStackEmpty) {
                // 堆栈为空
                return
            }
            val json = JsonSerializer.toJson(portalInfo)
            LLog.logLarge(TAG, json, "collect io write:")
            // Runs after logging, so empty JSON is still logged but never written; it also makes
            // json!! below non-null.
            if (TextUtils.isEmpty(json)) {
                return
            }
            // Writing and reporting happen under the module's file lock, and unlock in finally
            // runs even if writing throws.
            try {
                api?.fileLock()?.lock()
                api?.reportWriteIOData(writeJsonToFile(json!!))
            } finally {
                api?.fileLock()?.unlock()
            }
        }

        /**
         * Returns null when the API or its cache directory is missing, writing nothing; otherwise
         * creates a new .json file there and appends the JSON through a buffered writer.
         */
        fun writeJsonToFile(portalInfoJson: String): File? {
            val ioJsonFile = api?.cacheDir()?.let {
                it.createFile(suffix = "json")
            }

            ioJsonFile?.writeBuffered {
                it.append(portalInfoJson)
            }
            return ioJsonFile
        }

        @JvmStatic
        fun onIOEventDetected(eventType: Int, path: String) {
            // Forwards the raw event type and path; does nothing when the API was not resolved.
            api?.notifyEvent(eventType, path)
        }
    }

    /**
     * 忽略的文件夹集合
     */
    private fun fillIgnoreLubanDir(): HashSet<String> {
        // Relative directories passed to the native monitor as its ignore set.
        val ignoreDirSet = HashSet<String>()
        ignoreDirSet.add("files/anr")
        ignoreDirSet.add("files/block_trace")
        ignoreDirSet.add("files/io_monitor")
        ignoreDirSet.add("files/java_crash")
        ignoreDirSet.add("files/koom")
        ignoreDirSet.add("files/manual_dump_anr")
        ignoreDirSet.add("files/mmkv")
        ignoreDirSet.add("files/native_crash")
        ignoreDirSet.add("files/non_fatal")
        ignoreDirSet.add("files/rn_crash")
        return ignoreDirSet
    }

    /**
     * 加载io so
     */
    private fun loadIOSo(): Boolean {
        // A failed load leaves the flag false, so the next run tries again.
        if (!mIsSetupPerformed) {
            return try {
                NativeLibLoader.getInstance().load(AppContext.getContext(), soName)
                LLog.debug(TAG, "load IO so success!")
                mIsSetupPerformed = true
                true
            } catch (e: Throwable) {
                LLog.error(TAG, e, "load io so failed!")
                false
            }
        } else {
            LLog.verbose(TAG, "loadIOSo has been loaded")
        }
        // Reached only when the library was already loaded, since both branches above return.
        return true
    }

    override suspend fun run() {
        LLog.debug(TAG, "IOTask run: $property")
        // Stored in the companion before the monitor starts, so detections report this rate.
        sampleRate = getSampleRate()
        // The cast throws ClassCastException if the property holds another config type.
        val config = property.config() as RemoteConfig.IOConfig
        // 忽略的文件夹集合
        val ignoreFileSet = fillIgnoreLubanDir()
        // Without a context the task stops before installing the hook or touching dirSet.
        val context = AppContext.getContext() ?: return
        BHookInstaller.install(context, AppContext.isDebug)
        // The parent of filesDir is the app data root, e.g. /data/data/pkg for
        // /data/data/pkg/files; each configured dir is appended to it.
        val internalRootPath = AppContext.getContext()?.filesDir?.parent
        val externalRootPath = AppContext.getContext()?.externalCacheDir?.parent
        for (i in 0 until config.monitorDirs().size) {
            // 监听的内部存储文件夹
            val internalPath = "$internalRootPath/${config.monitorDirs()[i]}"
            LLog.debug(TAG, "monitor io internal path dir is $internalPath")
            // dirSet is a companion set, so repeated runs add no duplicate paths.
            dirSet.add(internalPath)

            if (config.monitorExternal()) {
                // 监听的外部存储文件夹
                val externalPath = "$externalRootPath/${config.monitorDirs()[i]}"
                LLog.debug(TAG, "monitor io external path dir is $externalPath")
                dirSet.add(externalPath)
            }
        }
        // 加载io so
        val loadSuccess: Boolean = loadIOSo()
        // If loading fails, the monitor is not installed and run ends after the error log.
        if (loadSuccess) {
            // Root paths are the parents of the cache directories, or empty strings when
            // unavailable.
            val success = installIOMonitor(
                dirSet,
                ignoreFileSet,
                AppContext.getContext()?.cacheDir?.parentFile?.path ?: "",
                AppContext.getContext()?.externalCacheDir?.parentFile?.path ?: "",
                AppContext.isDebug,
                getSampleRate()
            )
            if (success) {
                LLog.info(TAG, "install io monitor success!!!")
            } else {
                LLog.warn(TAG, "install io monitor failed!!!")
            }
        }
    }

    override suspend fun reportAllExistsData(scene: String) {
        // Resolves the API again at call time rather than using the companion value.
        resolveApi(IOModuleApi::class.java)?.reportExistsData()
    }

    private external fun installIOMonitor(
        fileSet: Set<String>,
        ignoreFileSet: Set<String>,
        internalRootPath: String,
        externalRootPath: String,
        isDebug: Boolean,
        sampleRate: Int
    ): Boolean
}

/**
 * Tries the service locator first; an exception or null falls through to the registry provider. In
 * debug builds a missing provider throws, while in release every failure gives null.
 */
private inline fun <reified T : Any> resolveApi(clz: Class<T>): T? {
    return runCatching {
        ServiceLocator.get(clz)
    }.getOrNull() ?: if (AppContext.isDebug) {
        ServiceRegistry.providers()[clz]?.invoke() as? T
            ?: throw RuntimeException("get ${clz.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
    } else {
        runCatching {
            ServiceRegistry.providers()[clz]?.invoke() as? T
        }.getOrNull()
    }
}
