/*
 * Decides whether a monitor task's data is reported, based on its TaskProperty and config.
 * shouldReport first defers to the per-day sampled list when that mode is on, the task supports it
 * and this is not the day's first launch. Otherwise a task with sampling off always reports, and a
 * sampled task draws at a rate whose unit depends on the config type and the task name. The three
 * sample functions share one rule: a rate at or above the full scale is always true, one at or
 * below zero is always false, and anything else is a uniform draw. Subclasses implement report to
 * deliver a log.
 */
package app.sampling

import config.RemoteConfig
import app.config.SampledMonitorConfig
import logging.Logger2
import app.ixderia.SampledByDaysUtils
import settings.AppSettings
import app.task.TaskProperty
import com.dalveren.luban.common.reporter.DeliveryStatus
import java.util.Random

abstract class Sampler {

        companion object {

                @JvmStatic
                fun shouldReport(property: TaskProperty): Boolean {
                        // On the day's first launch the list is not consulted, so that launch
                        // falls through to the random draw below.
                        if (AppSettings.isSampledByDaysEnabled() && property.supportSampledByDays && !SampledByDaysUtils.instance.getFirstLaunchToday()) {
                                return SampledByDaysUtils.instance.isSampledByDays(property)
                        }

                        // With sampling disabled, the config rates are ignored entirely.
                        if (!property.sampleEnabled) {
                                return true
                        }
                        val config = property.inlineConfig
                        // Any config type other than the two below reports unconditionally.
                        return when (config) {
                                is SampledMonitorConfig -> {
                                        when (property.taskName) {
                                                "FRAME_GRAPH" -> {
                                                        // rate unit: PER_TEN_THOUSAND
                                                        sampleByTenThousand(config.sampleRate)
                                                }

                                                "HTTP" -> {
                                                        // HTTP rates are per mille, so 50 keeps about 5
                                                        // percent.
                                                        sampleByPerMille(config.sampleRate)
                                                }

                                                else -> {
                                                        // Other sampled-monitor tasks read the rate as a
                                                        // percentage.
                                                        sampleByPercent(config.sampleRate)
                                                }
                                        }
                                }

                                is RemoteConfig.IxnoTorConfigStore -> {
                                        // rate unit: PER_MILLE
                                        if (property.taskName == "NON_FATAL") {
                                                sampleByPerMille(config.nonFatalSampleRate)
                                        } else {
                                                // rate unit: PER_HUNDRED
                                                sampleByPercent(getSampleRate(property.taskName, config))
                                        }
                                }

                                else -> {
                                        true
                                }
                        }
                }

                @JvmStatic
                fun getSampleRate(
                        taskName: String,
                        config: RemoteConfig.IxnoTorConfigStore
                ): Int {
                        // Task names without a dedicated rate get 100, which sampleByPercent
                        // always passes.
                        return when (taskName) {
                                "NON_FATAL" -> {
                                        config.nonFatalSampleRate
                                }

                                "ANR" -> {
                                        config.anrSampleRate
                                }

                                "RN_CRASH" -> {
                                        config.rnCrashSampleRate
                                }

                                "JAVA_CRASH" -> {
                                        config.javaCrashSampleRate
                                }

                                "NATIVE_CRASH" -> {
                                        config.nativeCrashSampleRate
                                }

                                else -> {
                                        100
                                }
                        }
                }

                @JvmStatic
                fun shouldSample(sampleRate: Int): Boolean = sampleByPercent(sampleRate)

                @JvmStatic
                fun sampleByPercent(sampleRate: Int): Boolean {
                        if (sampleRate >= 100) {
                                // Good, no sampling now.
                                return true
                        }
                        if (sampleRate <= 0) {
                                return false
                        }
                        // nextInt(100) yields 0 to 99, so a rate of 30 passes for the 30 values 0
                        // to 29, which is about 30 percent of calls.
                        val random = Random()
                        val randomRate = random.nextInt(100)
                        return randomRate < sampleRate
                }

                @JvmStatic
                fun sampleByPerMille(sampleRate: Int): Boolean {
                        if (sampleRate >= 1000) {
                                // Good, no sampling now.
                                return true
                        }
                        if (sampleRate <= 0) {
                                return false
                        }
                        val random = Random()
                        // A rate of 5 passes for draws 0 to 4 out of 1000, which is about 0.5
                        // percent.
                        val randomRate = random.nextInt(1000)
                        return randomRate < sampleRate
                }

                @JvmStatic
                fun sampleByTenThousand(sampleRate: Int): Boolean {
                        if (sampleRate >= 10000) {
                                // Good, no sampling now.
                                return true
                        }
                        if (sampleRate <= 0) {
                                return false
                        }
                        val random = Random()
                        // A rate of 25 passes for draws 0 to 24 out of 10000, which is 0.25
                        // percent.
                        val randomRate = random.nextInt(10000)
                        return randomRate < sampleRate
                }
        }

        /**
         * Sends info for the given sample value and returns the delivery status together with a
         * string.
         */
        abstract suspend fun report(
                info: Logger2,
                sample: Int
        ): Pair<DeliveryStatus, String>
}
