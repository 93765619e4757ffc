/*
 * Lets code in this package name chatmodel.ChatInfo simply as ChatInfo.
 */
package chat

typealias ChatInfo = chatmodel.ChatInfo
