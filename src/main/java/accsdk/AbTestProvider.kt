/*
 * Gives external.link.AbTestManager the name AbTestProvider within accsdk, with no behaviour
 * added.
 */
package accsdk

typealias AbTestProvider = external.link.AbTestManager
