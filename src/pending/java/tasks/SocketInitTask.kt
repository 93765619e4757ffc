package tasks

import callback.NamedPlainTask
import push.PushSetupTask

/**
 * Registers the push channel's services in the main process, as PushSetupTask does in the other
 * processes: the app side of the channel binds the daemon from here, and the daemon, where it runs
 * in this process, finds its socket manager.
 */
class SocketInitTask : NamedPlainTask("SocketInitTask") {
    override fun run() {
        PushSetupTask.run()
    }
}
