/*
 * Holds the outcome of one storage collection, filled in by the collector and later uploaded in
 * pieces tracked by pieceIndex and pieceCount. Each instance draws a fresh random recordUUID
 * unless one is passed in. Size fields default to -1 so an unset value stays distinct from a
 * measured zero. itemList and allFolders are marked @Transient, so their JVM fields are transient
 * and serializers that skip transient fields leave them out.
 */
package com.dalveren.luban.module.storage.data

import base.BaseStorageInfo
import com.dalveren.luban.api.storage.data.PayloadItem
import config.ExtraConfig
import config.RemoteConfig
import java.util.UUID

/**
 * diskTotalSize is the one size field that defaults to 0 rather than -1.
 */
data class StorageInfo(
    val eventType: Int = 1010,
    var totalSize: Long = -1,
    var dataSize: Long = -1,
    var cacheSize: Long = -1,
    var appSize: Long = -1,
    var internalSize: Long = -1,
    var externalSize: Long = -1,
    var installSize: Long = -1,
    var diskTotalSize: Long = 0,
    var appLastUpdateData: Long = -1,
    var appFirstInstallData: Long = -1,
    /**
     * 磁盘调查耗时
     */
    var collectCost: Long = -1,
    var payload: String = "",
    /**
     * 这次信息收集的uuid
     */
    var recordUUID: String = UUID.randomUUID().toString(),
    /**
     * 数据是否异常
     */
    var dataBroken: Boolean = false,
    /**
     * 黑名单配置
     */
    var blackConfig: String = "",
    /**
     * 当前上传数据index
     */
    var pieceIndex: Int = 0,
    /**
     * 上传数据分片总数
     */
    var pieceCount: Int = 0,
    /**
     * 上传的文件列表
     */
    @Transient
    var itemList: List<PayloadItem> = emptyList(),

    @Transient
    var allFolders: MutableList<PayloadItem> = mutableListOf(),
) : BaseStorageInfo() {
    /**
     * A getter with no backing field, so every access reads RemoteConfig.provider.config() again
     * rather than a stored value.
     */
    override val extraConfig: ExtraConfig
        get() = RemoteConfig.provider.config()

    /**
     * Lists one field per line for logging; itemList and allFolders are left out, and the
     * companion VERSION constant is printed alongside the properties.
     */
    override fun toString(): String {
        return "\n StorageInfo(eventType=$eventType," +
                "\n totalSize=$totalSize," +
                "\n dataSize=$dataSize," +
                "\n cacheSize=$cacheSize," +
                "\n appSize=$appSize," +
                "\n internalSize=$internalSize," +
                "\n externalSize=$externalSize," +
                "\n installSize=$installSize," +
                "\n diskTotalSize=$diskTotalSize," +
                "\n appLastUpdateData=$appLastUpdateData," +
                "\n appFirstInstallData=$appFirstInstallData," +
                "\n collect_cost=$collectCost," +
                "\n recordUUID=$recordUUID," +
                "\n dataBroken=$dataBroken," +
                "\n pieceIndex=$pieceIndex," +
                "\n pieceCount=$pieceCount," +
                "\n blackConfig=$blackConfig," +
                "\n version=${VERSION}," +
                "\n payload=$payload)"
    }

    companion object {
        /**
         * Within this class it appears only in the toString output.
         */
        const val VERSION = "v4"
    }
}
