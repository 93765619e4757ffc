package downloadtask

/** The download task, under the package the no-op service imports it from. */
typealias DownloadTask = task.DownloadTask
