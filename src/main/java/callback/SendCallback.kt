package callback

/**
 * Progress of a queued send: queued, answered, retried after a failure, or given up.
 */
interface SendCallback<Req, Resp> {
    fun onInit(req: Req)

    fun onSuccess(req: Req, resp: Resp)

    fun onRetry(req: Req)

    fun onFailed(req: Req, error: Exception)
}
