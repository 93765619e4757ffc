/*
 * Makes pushmodel.FakePushMessage reachable from package message.
 */
package message

typealias FakePushMessage = pushmodel.FakePushMessage
