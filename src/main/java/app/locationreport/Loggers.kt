package app.locationreport

import logging.Logger2

/** The app's logger under the names the location report classes use. */
typealias L = Logger2

typealias ReportLog = Logger2

typealias SubProcessLogger = Logger2
