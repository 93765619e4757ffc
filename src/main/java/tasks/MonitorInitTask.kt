package tasks

import app.foreground.AppContextHolder
import app.memory.MemoryTaskProvider
import callback.NamedPlainTask
import com.dalveren.foody.driver.apm.startup.AppStartTracer
import com.dalveren.luban.LuBanMulSDK
import com.dalveren.luban.task.TaskRunner
import fps.PageFpsMonitor
import hf0.RemoteConfig.TimerConfig
import settings.AppSettings

/**
 * Starts the APM monitors in the main process: the app start trace, the page frame rate and the
 * memory windows, each with its toggle and settings from the APM config.
 */
class MonitorInitTask : NamedPlainTask("MonitorInitTask") {

    override fun run() {
        val application = AppContextHolder.app() ?: return
        AppStartTracer.register(application)
        PageFpsMonitor.install(application)
        val ccms = LuBanMulSDK.config?.ccms?.invoke()
        val timer = ccms?.let { TimerConfig(it.memoryMillisInFuture, it.memoryCountDownInterval, it.memoryStartDelay) }
        TaskRunner.start(application, MemoryTaskProvider(AppSettings.isMemoryEnabled(), timer))
    }
}
