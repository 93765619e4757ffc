/*
 * Two outcomes a captcha request can end with: RetryResult carries the verification data and means
 * resend, while CancelResult is one shared object meaning give up.
 */
package captcha

import com.dalveren.foody.network.captcha.CaptchaResultData

sealed class CaptchaResult {
    /**
     * Equality and hash follow only the wrapped data, so two retries with equal data compare
     * equal.
     */
    class RetryResult(val captchaResultData: CaptchaResultData): CaptchaResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RetryResult

            if (captchaResultData != other.captchaResultData) return false

            return true
        }

        override fun hashCode(): Int {
            return captchaResultData.hashCode()
        }

        override fun toString(): String {
            return "RETRY(captchaResultData=$captchaResultData)"
        }
    }
    object CancelResult: CaptchaResult()

}
