/*
 * Stand-in for Play services' result status (Google Pay can't be had here): a status code and its
 * message.
 */
package com.google.android.gms.common.api

class Status(val statusCode: Int, val statusMessage: String?)
