package captcha

import android.app.Activity
import android.net.Uri
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.network.captcha.CaptchaResultData
import json.JsonUtils
import logging.Logger2
import util.LazyFactory

object CaptchaManager {
    var provider: CaptchaHost? = null

    /**
     * One shared interceptor, so its lock and queue cover every client it is added to.
     */
    val interceptor by LazyFactory.create { CaptchaInterceptor() }

    /**
     * Returns true when the uri was the captcha page and the flow was cancelled.
     */
    fun onVerifyTrafficUri(activity: Activity?, uri: Uri?): Boolean {
        return if (isTrafficUri(uri)) {
            CaptchaEventHandler.onCaptchaCancel()
            activity?.finish()
            true
        } else {
            false
        }
    }


    fun handleVerifyResult(activity: Activity?, uri: Uri?, params: String?): Boolean {

        val isTrafficUri = isTrafficUri(uri)
        if (!isTrafficUri && !isTrafficErrorUri(uri)) {
            return false
        }

        Logger2.info("SecurityFuManager") {
            "onBridgeCalled for captcha verify"
        }

        val resultData = JsonUtils.fromJson(
            Gsons.gson(), params, CaptchaResultData::class.java
        )

        // captcha verified successfully with a certificate
        // process the result data
        if (resultData?.status == 3
            && !resultData.afCertificate.isNullOrEmpty()
        ) {
            Logger2.info("SecurityFuManager") {
                "verify/traffice captcha verify success success process the resultData"
            }
            CaptchaEventHandler.onCaptchaSuccess(resultData)
            activity?.finish()
            return true
        }

        // back to home page requested
        if (resultData?.status == 3
            && resultData.backToHomePage == "1"
        ) {
            Logger2.info("SecurityFuManager") {
                "open verify/traffice/error, then jump to main page"
            }
            provider?.openHomePage(activity)
            return true
        }

        // Only the captcha uri stores a token, an empty one when no certificate came back, and ends
        // the held call as leaving the page does.
        if (isTrafficUri) {
            // when status is not success log the status
            Logger2.info("SecurityFuManager") {
                "verify/traffice captcha verify status ${resultData?.status} process the resultData"
            }
            // use provided afCertificate token, this can be null
            CaptchaEventHandler.storeToken(resultData?.afCertificate ?: "")
            CaptchaEventHandler.onCaptchaCancel()
        }

        activity?.finish()
        return true
    }

    /**
     * "verify/traffic/error" does not end with "verify/traffic", so the two checks never match the
     * same path.
     */
    fun isTrafficErrorUri(uri: Uri?) : Boolean {
        return uri
            ?.path
            ?.endsWith("verify/traffic/error")
            ?: false
    }

    fun isTrafficUri(uri: Uri?): Boolean {
        return uri
            ?.path
            ?.endsWith("verify/traffic")
            ?: false
    }
}
