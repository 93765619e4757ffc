/* Stand-in for the media SDK's task manager (not served): only the listener type whose defaults the app's listener base takes. */
package mediatask

object MediaTaskManager {
    interface Listener
}
