/*
 * Lets code in this package name host.HostActivity as plain HostActivity.
 */
package pagehost

typealias HostActivity = host.HostActivity
