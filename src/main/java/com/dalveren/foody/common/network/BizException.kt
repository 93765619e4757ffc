package com.dalveren.foody.common.network

/** The driver API answered, but with a business error: its non-zero [code] and message. */
class BizException(val code: Int, message: String?) : Exception(message)
