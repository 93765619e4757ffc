/*
 * Exception whose message says a task does not match the current process.
 */
package com.dalveren.android.base.initmanager.core

class WrongProcessException(taskName: String) :
    Exception("$taskName is not match with current process, skip it")
