package com.dalveren.foody.driver.driverdebugonly.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalveren.android.spear.SpearService
import debugdata.BackupLoginData
import debugdata.LocationRecord

/**
 * Debug-only tools: location log, login backup, saved tracking records, debug screens. Release
 * builds get [DriverDebugOnlyNoop].
 */
@SpearService
interface IDriverDebugOnly {

    fun recordLocation(location: LocationRecord)

    fun backupLoginData(data: BackupLoginData)

    fun getBackupLoginData(): BackupLoginData?

    fun startTMSDebugView(activity: Activity, intent: Intent?): Boolean

    fun startToggleableTextViewTest(context: Context)

    fun startPinMapsActivity(context: Context)

    /** The saved records of one day ("yyyy-MM-dd"), client type and tracking type. */
    suspend fun getTrackingData(key: String?, start: String, end: String): List<String>?

    /** Saves the record [provider] builds under the client type [key] and tracking type [name]. */
    suspend fun saveTrackingData(provider: () -> String, key: String, name: String)

    suspend fun cleanTrackingData()

    suspend fun mockTokens(userId: String?, expireTime: Long): TokenData

    fun initTmsDebug(isDebug: Boolean)
}
