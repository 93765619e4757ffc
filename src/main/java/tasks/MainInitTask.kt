package tasks

import callback.NamedPlainTask
import com.dalveren.foody.driver.apm.startup.AppStartTracer

/** The main page starts loading: the start trace records when the home view is about to appear. */
object MainInitTask : NamedPlainTask("MainInitTask") {

    override fun run() {
        AppStartTracer.recordHomeViewWillAppear()
    }
}
