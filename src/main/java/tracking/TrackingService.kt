package tracking

/** The order-popup tracker, under the name the assign popups import. */
typealias TrackingService = app.report.TrackingService
