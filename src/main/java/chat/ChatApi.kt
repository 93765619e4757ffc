/*
 * Lets code in this package name calldao.ChatApi simply as ChatApi.
 */
package chat

typealias ChatApi = calldao.ChatApi
