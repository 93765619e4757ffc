/*
 * Holds responses that need traffic verification until a captcha outcome arrives, then resends or
 * cancels the request. Each call proceeds first; when VerifyTrafficResult.parse finds nothing to
 * verify, the response passes through unchanged. Flagged calls queue on a fair lock. The first to
 * hold it raises the captcha through CaptchaEventHandler, blocks on a latch until the callback
 * stores the outcome in captchaResult, then clears the queued tags and unlocks. Calls waiting
 * behind it find their tags gone and reuse that shared outcome without a new captcha.
 */
package captcha

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class CaptchaInterceptor : Interceptor {
    companion object {
        private const val TAG = "CaptchaInterceptor"
    }

    /**
     * Shared by every call through this interceptor; only the latest captcha outcome is kept.
     */
    @Volatile
    var captchaResult: CaptchaResult? = null

    /**
     * Tags of calls waiting on the current captcha; emptied once a captcha answers.
     */
    private val blockedRequests = ConcurrentLinkedQueue<Int>()
    /**
     * Fair, so waiting calls take the lock in arrival order.
     */
    private val lock = ReentrantLock(true)

    /**
     * RetryResult resends the same request; anything else, null included, cancels the call and
     * returns a 418 response with body "{}".
     */
    private fun proceedOrCancel(chain: Interceptor.Chain, request: Request): Response {
        return if (captchaResult is CaptchaResult.RetryResult) {
            Logger2.debug(TAG) { "captcha resend request ${request.url()}" }
            chain.proceed(request)
        } else {
            Logger2.debug(TAG) { "captcha cancel request ${request.url()}" }
            chain.call().cancel()
            Response.Builder()
                .code(418) // custom code for captcha cancelation
                .body(ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .protocol(Protocol.HTTP_2)
                .message("Cancel")
                .request(request)
                .build()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null provider counts as disabled, so requests pass straight through.
        if (CaptchaManager.provider?.isCaptchaEnabled() != true) {
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        val response = chain.proceed(request)  // intercept first

        val verifyTrafficResult = VerifyTrafficResult.parse(request, response)
            ?: return response

        val requestTag = request.hashCode()

        // if the lock is already locked, the response will wait here
        // until previour response has unlocked it
        Logger2.debug(TAG) { "reentrantLock.isLocked :${lock.isLocked} requestTag:$requestTag" }
        Logger2.debug(TAG) { "blockedRequests.size: ${blockedRequests.size}  requestTag:$requestTag" }
        // Queued before locking, so a captcha finishing while this call waits also clears its tag.
        blockedRequests.add(requestTag)
        lock.lock()
        Logger2.debug(TAG) { "blockedRequests.size: after" }

        return try {
            // Still queued means no captcha has answered since this call was flagged, so it raises
            // one.
            if (blockedRequests.contains(requestTag)) {

                val latch = CountDownLatch(1)
                // unlocked and ready for process

                Logger2.debug(TAG) { "$requestTag wait captcha result... ${request.url()}" }
                CaptchaEventHandler.requestCaptcha(verifyTrafficResult) { result ->
                    captchaResult = result
                    latch.countDown()
                    Logger2.debug(TAG) { "$requestTag request captcha callback called" }
                }

                // Blocks this network thread until requestCaptcha's callback runs, which may
                // happen on another thread.
                latch.await() // wait for blocker callback then continue

                // Cleared before unlocking, so every call already queued takes the else branch and
                // reuses captchaResult.
                blockedRequests.clear()
                // unlock to enable other responses to process
                lock.unlock()
                Logger2.debug(TAG) {
                    "$requestTag unlocked request and handle result"
                }
                proceedOrCancel(chain, request)
            } else {
                // early unlock if the tag is not in blocker
                lock.unlock()
                Logger2.debug(TAG) {
                    "$requestTag unlock because already verified"
                }
                proceedOrCancel(chain, request)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            // The exception may come after the unlock, so unlock only while still held; the
            // original response is returned.
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
            return response
        }
    }
}
