/*
 * Stand-in for the live chat SDK (not served): the token callback under the name the RN module imports.
 */
package auth

typealias TokenCallback = callback.TokenCallback
