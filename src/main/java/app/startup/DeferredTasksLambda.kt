/*
 * Declares the dependency edges among startup tasks each time it is invoked. Config, login and
 * time sync wait for NetworkInitTask, and WebViewSourceMoveTask waits for ReactInitTask.
 * AppInitTaskProvider passes this object to withDependencies.
 */
package app.startup

import boot.dependsOn
import com.dalveren.foody.driver.global.init.tasks.NtpInitTask
import app.init.NetworkInitTask
import app.reactinit.ReactInitTask
import app.startup.tasks.ConfigInitTask
import app.startup.tasks.LoginInitTask
import app.startup.tasks.WebViewSourceMoveTask

object DeferredTasksLambda : () -> Unit {

    override fun invoke() {

        // 设置任务依赖关系
        ConfigInitTask
            .dependsOn(NetworkInitTask)

        LoginInitTask
            .dependsOn(NetworkInitTask)

        NtpInitTask
            .dependsOn(NetworkInitTask)

        WebViewSourceMoveTask
            .dependsOn(ReactInitTask)
    }
}
