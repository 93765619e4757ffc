/*
 * Registers the app's startup tasks with the init manager at each lifecycle stage. At application
 * creation a long ordered list is added as sync tasks, with any extra tasks after it. A group of
 * async tasks follows, ordered by DeferredTasksLambda, and extra idle tasks come last. Main
 * activity creation adds its own sync and async groups, and base context attachment adds base
 * context and language setup.
 */
package app.startup

import analytics.AnalyticsInitTask
import api.ApiInitTask
import basecontext.BaseContextInitTask
import boot.InitConfig
import boot.addAsyncTasks
import boot.addIdleTasks
import boot.addSyncTasks
import boot.withDependencies
import cache.CacheInitTask
import callback.NamedPlainTask
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.foody.driver.global.init.tasks.NtpInitTask
import app.eventbus.FailureMonitors
import extra.ExtraDeferredProvider
import extra.ExtraTaskProvider
import app.incall.CalneRiaInitTask
import incall.CallServiceInitTask
import incall.InCallSessionInitTask
import logging.CrashInitTask
import logging.LogInitTask
import app.init.ApiPrefetchInitTask
import app.init.CronetInitTask
import app.init.NetQualityInitTask
import app.init.NetworkInitTask
import network.ReporterInitTask
import app.push.init.PushInitTask
import push.PushSetupTask
import push.PushTokenInitTask
import app.reactinit.ReactInitTask
import tasks.AccountInitTask
import app.startup.tasks.AppsFlyerInitTask
import tasks.ClientInitTask
import app.startup.tasks.ConfigInitTask
import tasks.CrashLogInitTask
import tasks.CrashReportInitTask
import tasks.DatabaseInitTask
import tasks.DeepLinkInitTask
import tasks.DeviceInitTask
import tasks.FileInitTask
import app.startup.tasks.HybridInitTask
import tasks.ImageInitTask
import app.startup.tasks.LanguageInitTask
import app.startup.tasks.LiveChatSdkInitTask
import app.startup.tasks.LoginInitTask
import tasks.MainInitTask
import tasks.MonitorInitTask
import tasks.PermissionInitTask
import tasks.PreferenceInitTask
import tasks.RemoteConfigInitTask
import tasks.SafetyInitTask
import app.startup.tasks.ServiceHolder
import tasks.SessionInitTask
import tasks.SocketInitTask
import tasks.StorageInitTask
import app.startup.tasks.SystemAlertInitTask
import app.startup.tasks.ThreadPoolMonitorTask
import app.startup.tasks.TrackerInitTask
import app.startup.tasks.VideoInitTask
import app.startup.tasks.WebViewSourceMoveTask
import theme.ThemeInitTask
import trace.TraceCoreInitTask

class AppInitTaskProvider : ITaskProvider(){

    /**
     * Order in this list is the order passed to addSyncTasks. The list is mutable so that extra
     * tasks can be appended after the built-in ones.
     */
    override fun whenApplicationOnCreate(executor: InitConfig) {
        val preInitTasks = mutableListOf<NamedPlainTask>(
            // 系统弹窗
            SystemAlertInitTask(),
            // 数据库
            DatabaseInitTask(),
            // 存储
            StorageInitTask(),
            TraceCoreInitTask(),
            // 图片加载
            ImageInitTask(),
            //Client
            ClientInitTask,
            PushSetupTask,
            //File
            FileInitTask,
            //日志
            LogInitTask(),
            //Crash
            CrashInitTask(),
            //缓存
            CacheInitTask(),
            // 网络连接质量
            NetQualityInitTask,
            // Cronet
            CronetInitTask(),
            //api
            ApiInitTask(),
            //react初始化
            ReactInitTask,
            //监控
            MonitorInitTask(),
            //主题
            ThemeInitTask(),
            //Analytics埋点
            AnalyticsInitTask(),
            //网络监听
            NetworkInitTask,
            // 打点服务
            TrackerInitTask(),
            //账户
            AccountInitTask(),
            //首选项
            PreferenceInitTask(),
            //socket
            SocketInitTask(),
            // 深链初始化
            DeepLinkInitTask(),

            CrashReportInitTask(),

            CallServiceInitTask,
            // 通话
            CalneRiaInitTask(),
        )
        // When ExtraTaskProvider returns a non-null list, its tasks go after all built-in sync
        // tasks; a null result adds nothing.
        ExtraTaskProvider.getTasks()?.let(preInitTasks::addAll)
        // The spread turns the list into the vararg that addSyncTasks takes.
        executor.addSyncTasks(*preInitTasks.toTypedArray())
        // withDependencies receives DeferredTasksLambda, which makes ConfigInitTask, LoginInitTask
        // and NtpInitTask depend on NetworkInitTask and makes WebViewSourceMoveTask depend on
        // ReactInitTask. NetworkInitTask and ReactInitTask are both in the sync list above.
        executor.addAsyncTasks(
            // 初始化配置
            ConfigInitTask,
            // 登录信息初始化
            LoginInitTask,
            //会话
            SessionInitTask,
            // 日志收集
            ReporterInitTask(),
            // 时间同步
            NtpInitTask,
            WebViewSourceMoveTask,
            // 线程池
            ThreadPoolMonitorTask(),
            // 远程配置
            RemoteConfigInitTask,
            // 权限
            PermissionInitTask(),
            //接口预取
            ApiPrefetchInitTask
        ).withDependencies(DeferredTasksLambda)

        // Deferred tasks from ExtraDeferredProvider are registered as idle tasks. Unlike getTasks
        // above, this result is used directly.
        ExtraDeferredProvider.getDeferredTasks().toTypedArray().let(executor::addIdleTasks)
    }

    /**
     * MainInitTask and LiveChatSdkInitTask are added as sync tasks. The rest are added as async
     * tasks with no dependencies declared here.
     */
    override fun whenMainActivityOnCreate(executor: InitConfig) {
        executor.addSyncTasks(
            // 页面加载初始化
            MainInitTask,
            // LiveChatSdk
            LiveChatSdkInitTask()
        )
        executor.addAsyncTasks(
            //ServiceHolder初始化
            ServiceHolder,
            //device
            DeviceInitTask(),
            //Push token
            PushTokenInitTask(),
            //Push
            PushInitTask,
            //hybrid
            HybridInitTask,
            //VideoInitTask
            VideoInitTask(),
            //通话服务
            InCallSessionInitTask(),
            // AppsFlyer
            AppsFlyerInitTask(),
            SafetyInitTask(),
            //crash上传
            CrashLogInitTask(),
            //事件监听初始化任务
            FailureMonitors
        )
    }

    /**
     * Only base context and language setup are registered this early. DriverInitTaskProvider
     * registers the same two tasks.
     */
    override fun whenAttachedBaseContext(executor: InitConfig) {
        // 语言初始化
        executor.addSyncTasks(
            BaseContextInitTask(),
            LanguageInitTask
        )
    }

    /**
     * No tasks are registered for when the first page finishes inflating.
     */
    override fun whenFirstPageFinishedInflate(executor: InitConfig) {
        // empty
    }

}
