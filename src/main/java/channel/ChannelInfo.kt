/*
 * Lets code in this package name callinfo.ChannelInfo simply as ChannelInfo.
 */
package channel

typealias ChannelInfo = callinfo.ChannelInfo
