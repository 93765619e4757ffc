/*
 * Stand-in for the live chat SDK (not served): the token callback.
 */
package auth

typealias TokenCallback = callback.TokenCallback
