package status

/** A change of the driver's working status: check in, or check out with a reason. */
data class CheckInOrOutRequest(val isCheckIn: Boolean, val checkOutReason: Int = 0)
