package tracking

/** The order-popup tracker. */
typealias TrackingService = app.report.TrackingService
