/*
 * Implements IDriverDebugOnly with bodies that do nothing: every record, backup, start and
 * tracking method returns at once, the lookup methods return null, startTMSDebugView returns false
 * and mockTokens returns a TokenData with both tokens null. Callers can invoke any member with no
 * side effects and must handle these empty results.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalveren.android.spear.SpearNoop
import debugdata.BackupLoginData
import debugdata.LocationRecord

@SpearNoop
class DriverDebugOnlyNoop : IDriverDebugOnly {

    override fun recordLocation(location: LocationRecord) {
    }

    override fun backupLoginData(data: BackupLoginData) {
    }

    override fun getBackupLoginData(): BackupLoginData? {
        return null
    }

    override fun startTMSDebugView(activity: Activity, intent: Intent?): Boolean {
        return false
    }

    override fun startToggleableTextViewTest(context: Context) {
    }

    override fun startPinMapsActivity(context: Context) {
    }

    override suspend fun getTrackingData(key: String?, start: String, end: String): List<String>? {
        return null
    }

    override suspend fun saveTrackingData(provider: () -> String, key: String, name: String) {
    }

    override suspend fun cleanTrackingData() {
    }

    /**
     * The return type is non-null, so an empty TokenData is returned in place of null.
     */
    override suspend fun mockTokens(userId: String?, expireTime: Long): TokenData {
        return TokenData()
    }

    override fun initTmsDebug(isDebug: Boolean) {
    }
}
