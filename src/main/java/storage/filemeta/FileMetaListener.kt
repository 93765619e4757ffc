package storage.filemeta

import app.event.EventRegistry

/** Records who wrote each file that the IO monitor saw opened. */
object FileMetaListener : EventRegistry.Listener {
    override fun onEvent(type: Int, path: String) {
        FileMetaInfoManager.launchAddFile(type, path)
    }
}
