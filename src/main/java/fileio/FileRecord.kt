package fileio

import java.io.File

/** Where a log record is written: its folder, and the stamp its file names carry. */
class FileRecord(val dir: File, val stamp: String)
