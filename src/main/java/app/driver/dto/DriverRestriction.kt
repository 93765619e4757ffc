package app.driver.dto

/** The driver's restriction ([DriverRestriction2.restrictionStatus]) as status and metadata carry it. */
typealias DriverRestriction = DriverRestriction2
