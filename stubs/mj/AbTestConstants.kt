/* Stand-in for the A/B test SDK's constants: the login states the client reports. */
package mj

object AbTestConstants {
    object loginStates {
        fun loggedIn(): Int = 1

        fun loggedOut(): Int = 0
    }
}
