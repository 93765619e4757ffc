/*
 * Gives callrecord code the calldao ChatApi interface under its own package name.
 */
package callrecord

typealias ChatApi = calldao.ChatApi
