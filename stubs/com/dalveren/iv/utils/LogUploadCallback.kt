/*
 * Stand-in for the image-verification SDK's upload callback (com.dalveren.iv): told how a log
 * upload ended; it gives the nonce the upload is signed with.
 */
package com.dalveren.iv.utils

import okhttp3.ResponseBody
import retrofit2.Response

interface LogUploadCallback {
    val nonce: String

    fun onComplete(response: Response<ResponseBody>?)

    fun onException(exception: java.lang.Exception?)
}
