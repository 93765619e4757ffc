/*
 * Marker interface with no members, so any class can implement it.
 */
package luban.aptlog

interface LogUploadCallback
