package status

import com.facebook.react.bridge.Promise

/** A screen that runs the driver's check-in itself when the React page asks for one, settling [promise] with the outcome. */
interface CheckInScreen {
    fun interceptCheckIn(promise: Promise)
}
