/*
 * Exception whose message is also exposed through the msg property.
 */
package app.activityresult

class ActivityResultException(val msg: String) : Exception(msg)
