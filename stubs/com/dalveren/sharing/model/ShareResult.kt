/* Stand-in for the sharing SDK (not served): the outcome of one share. */
package com.dalveren.sharing.model

class ShareResult private constructor(val isSuccess: Boolean, val errorMessage: String?) {
    companion object {
        fun success() = ShareResult(true, null)
        fun failure(message: String?) = ShareResult(false, message)
        fun error(message: String?) = ShareResult(false, message)
    }
}
