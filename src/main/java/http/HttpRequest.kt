package http

import datetime.SimpleDateFormatter
import fileio.FileRecord
import java.io.File
import paths.PathSupplier

/** Places log records: the folder the supplier gives for a name, stamped with the formatter's present time. */
class HttpRequest {
    fun create(name: String, persist: Boolean, paths: PathSupplier, stampFormat: SimpleDateFormatter): FileRecord =
        FileRecord(File(paths.provide(name, persist)), stampFormat.now())
}
