/*
 * Stand-in for the live chat SDK (not served): the bubble answer.
 */
package chatmodel

typealias BubbleResponse = response.BubbleResponse
