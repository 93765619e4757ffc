/*
 * Stand-in for the live chat SDK (not served): the bubble answer under the name the RN module imports.
 */
package chatmodel

typealias BubbleResponse = response.BubbleResponse
