/*
 * Builds, enqueues and cancels periodic WorkManager requests that run DownloadWorker, with a
 * serialized DownloadTaskConfig as input. ConstraintConfig enums are mapped one by one to
 * WorkManager constraint flags, and WorkManagerConfig timings are clamped before use.
 * enqueueWorkManagerTask is the entry point. It builds the request, enqueues it only if building
 * succeeded, and returns it so the caller can keep its id for cancelWorkRequest. Every request
 * carries the same tag.
 */
package worker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.dalveren.android.download.impl.wm.DownloadWorker
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.wm.ConstraintConfig
import com.dalveren.android.download.service.wm.WorkManagerConfig
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max
import logging.Logger2 as Logger

object WorkRequestBuilder {

    private const val TAG = "WorkerBuilder"
    private const val DOWNLOAD_TAG = "WorkerBuilder.DownloadTag"
    /**
     * 900000 ms is 15 minutes, WorkManager's minimum periodic interval.
     */
    private const val MIN_PERIODIC_INTERVAL_MILLIS = 900000L

    /**
     * The when is exhaustive, so adding a ConstraintConfig.Network constant stops compilation
     * until it is mapped here.
     */
    fun toNetworkType(network: ConstraintConfig.Network): NetworkType =
        when (network) {
            ConstraintConfig.Network.NOT_REQUIRED -> NetworkType.NOT_REQUIRED
            ConstraintConfig.Network.CONNECTED -> NetworkType.CONNECTED
            ConstraintConfig.Network.UN_METERED -> NetworkType.UNMETERED
            ConstraintConfig.Network.NOT_ROAMING -> NetworkType.NOT_ROAMING
            ConstraintConfig.Network.METERED -> NetworkType.METERED
        }

    fun toBatteryConstraint(battery: ConstraintConfig.Battery): Boolean =
        when (battery) {
            ConstraintConfig.Battery.NOT_REQUIRED -> false
            ConstraintConfig.Battery.NOT_LOW -> true
        }

    fun toChargingConstraint(charging: ConstraintConfig.Charging): Boolean =
        when (charging) {
            ConstraintConfig.Charging.NOT_REQUIRED -> false
            ConstraintConfig.Charging.CHARGING -> true
        }

    fun toStorageConstraint(storage: ConstraintConfig.Storage): Boolean =
        when (storage) {
            ConstraintConfig.Storage.NOT_REQUIRED -> false
            ConstraintConfig.Storage.NOT_LOW -> true
        }

    @RequiresApi(Build.VERSION_CODES.M)
    fun toDeviceIdleConstraint(idle: ConstraintConfig.DeviceIdle): Boolean =
        when (idle) {
            ConstraintConfig.DeviceIdle.NOT_REQUIRED -> false
            ConstraintConfig.DeviceIdle.DEVICE_IDLE -> true
        }

    /**
     * NewApi is suppressed because toDeviceIdleConstraint requires API 23 and the SDK check below
     * guards that call.
     */
    @SuppressLint("NewApi")
    fun buildConstraints(config: ConstraintConfig): Constraints {
        val builder = Constraints.Builder()
                .setRequiredNetworkType(toNetworkType(config.network))
                .setRequiresBatteryNotLow(toBatteryConstraint(config.battery))
                .setRequiresCharging(toChargingConstraint(config.charging))
                .setRequiresStorageNotLow(toStorageConstraint(config.storage))

        // Below API 23 the device-idle requirement is never set, so the builder keeps its default
        // of false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(toDeviceIdleConstraint(config.deviceIdle))
        }

        return builder.build()
    }

    fun buildWorkRequest(
            downloadConfig: DownloadTaskConfig,
            config: WorkManagerConfig
    ): WorkRequest? {

        val data = DownloadConfigSerializer.toData(downloadConfig)

        // Data compares by contents, so this matches every failure from toData. It never matches a
        // real config, because empty bytes are already rejected there.
        if (Data.EMPTY == data) {
            Logger.warn(TAG, BuildWorkRequestFailureMessage)
            return null
        }

        // Intervals below 15 minutes are raised to it. For example, a repeatInterval of 60000
        // becomes 900000, while 3600000 stays as it is. A negative initialDelay such as -5 becomes
        // 0. backoffDelay is passed unclamped, and WorkManager itself keeps it within its own
        // allowed range.
        return PeriodicWorkRequest.Builder(
                        DownloadWorker::class.java,
                        max(
                                config.repeatInterval,
                                MIN_PERIODIC_INTERVAL_MILLIS
                        ),
                        TimeUnit.MILLISECONDS
                )
                .setConstraints(buildConstraints(config.constraints))
                .addTag(DOWNLOAD_TAG)
                .setInitialDelay(
                        max(
                                config.initialDelay,
                                0L
                        ),
                        TimeUnit.MILLISECONDS
                )
                .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        config.backoffDelay,
                        TimeUnit.MILLISECONDS
                )
                .setInputData(data)
                .build()
    }

    /**
     * A null id does nothing. Otherwise the request with that id is cancelled, typically the id of
     * the request returned by enqueueWorkManagerTask.
     */
    fun cancelWorkRequest(context: Context, uuid: UUID?) {
        uuid ?: return
        Logger.info(TAG, CancelWorkRequestMessage(uuid))
        WorkManager.getInstance(context).cancelWorkById(uuid)
    }

    fun enqueueWorkManagerTask(
            context: Context,
            downloadConfig: DownloadTaskConfig,
            workManagerConfig: WorkManagerConfig
    ): WorkRequest? {
        val workRequest = buildWorkRequest(downloadConfig, workManagerConfig)
        if (workRequest == null) {
            Logger.warn(TAG, EnqueueFailureMessage)
            return null
        } else {
            // The Operation returned by enqueue is not awaited. The success message below
            // therefore means the request was handed to WorkManager, not that it ran.
            WorkManager.getInstance(context).enqueue(workRequest)
            Logger.info(TAG, EnqueueSuccessMessage)
        }
        return workRequest
    }

	/**
	 * Parameterless log messages are singletons, while messages that carry a value are classes.
	 */
	private object EnqueueFailureMessage : () -> String {
        override fun invoke(): String = "enqueueWorkManagerTask() >>> inject fail cause fail to build work request"
	}

	private object EnqueueSuccessMessage : () -> String {
        override fun invoke(): String = "enqueueWorkManagerTask() >>> inject success"
	}

	private object BuildWorkRequestFailureMessage : () -> String {
        override fun invoke(): String = "buildWorkRequest() >>> fail to build work request"
	}

    private class CancelWorkRequestMessage(private val uuid: UUID) :
        () -> String {
        override fun invoke(): String {
            return "cancelWorkRequest() >>> uuid:$uuid"
        }
    }
}
