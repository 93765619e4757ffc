package tasks

import callback.NamedPlainTask
import storage.filemeta.FileMetaInfoManager

/** Loads the file metadata cache (file_meta.json) that the storage monitor tags files with. */
class StorageInitTask : NamedPlainTask("StorageInitTask") {

    override fun run() {
        FileMetaInfoManager.startSync()
    }
}
