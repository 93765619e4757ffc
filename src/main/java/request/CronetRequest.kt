package request

import okhttp3.Request

/** A request offered to the Cronet service; [takenByCronet] tells whether Cronet will send it. */
class CronetRequest(val request: Request, val takenByCronet: Boolean = false)
