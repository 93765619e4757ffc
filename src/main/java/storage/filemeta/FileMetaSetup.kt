package storage.filemeta

/** Readies the file records before the storage task's first run: loads them from disk. */
class FileMetaSetup {
    fun start() {
        FileMetaInfoManager.startSync()
    }
}
