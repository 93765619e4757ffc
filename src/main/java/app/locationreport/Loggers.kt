/*
 * Three aliases of Logger2, so callers can use any of these names.
 */
package app.locationreport

import logging.Logger2

/** The app's logger. */
typealias L = Logger2

typealias ReportLog = Logger2

typealias SubProcessLogger = Logger2
