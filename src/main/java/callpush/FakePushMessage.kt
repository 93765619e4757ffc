/*
 * Makes pushmodel's FakePushMessage usable under the callpush package name.
 */
package callpush

typealias FakePushMessage = pushmodel.FakePushMessage
