package captcha

import com.dalveren.foody.network.captcha.CaptchaResultData

/** Runs the captcha flow a request asked for and hears how it ended. */
interface TokenProcessor {
    fun requestCaptcha(data: VerifyTrafficResult, callback: (CaptchaResult) -> Unit)

    fun onCaptchaSuccess(result: CaptchaResultData)

    fun onCaptchaCancel()

    companion object {
        /** The certificate as requests carry it: without surrounding blanks or quotes. */
        fun process(token: String): String = token.trim().trim('"')
    }
}
