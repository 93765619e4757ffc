/*
 * Lets code here use the push model's FakePushMessage under the entity package.
 */
package entity

typealias FakePushMessage = pushmodel.FakePushMessage
