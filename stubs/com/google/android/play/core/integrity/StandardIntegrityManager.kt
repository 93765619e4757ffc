/*
 * Stand-in for the Play Integrity API (com.google.android.play:integrity, not served here), which
 * asks Google Play on the device for an integrity verdict: off a Play device, preparing a token
 * provider fails with "Play Store not found", so no provider and no token is ever handed out.
 */
package com.google.android.play.core.integrity

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class IntegrityServiceException(message: String) : Exception(message)

interface StandardIntegrityManager {

    fun prepareIntegrityToken(request: PrepareIntegrityTokenRequest): Task<StandardIntegrityTokenProvider>

    class PrepareIntegrityTokenRequest private constructor(val cloudProjectNumber: Long) {
        class Builder {
            private var cloudProjectNumber = 0L

            fun setCloudProjectNumber(number: Long): Builder = apply { cloudProjectNumber = number }

            fun build(): PrepareIntegrityTokenRequest = PrepareIntegrityTokenRequest(cloudProjectNumber)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    interface StandardIntegrityTokenProvider {
        fun request(request: StandardIntegrityTokenRequest): Task<StandardIntegrityToken>
    }

    class StandardIntegrityTokenRequest private constructor(val requestHash: String?) {
        class Builder {
            private var requestHash: String? = null

            fun setRequestHash(hash: String?): Builder = apply { requestHash = hash }

            fun build(): StandardIntegrityTokenRequest = StandardIntegrityTokenRequest(requestHash)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    abstract class StandardIntegrityToken {
        abstract fun token(): String
    }
}

object IntegrityManagerFactory {
    @JvmStatic
    fun createStandard(context: Context): StandardIntegrityManager = object : StandardIntegrityManager {
        override fun prepareIntegrityToken(request: StandardIntegrityManager.PrepareIntegrityTokenRequest) =
            Tasks.forException<StandardIntegrityManager.StandardIntegrityTokenProvider>(
                IntegrityServiceException("Play Store not found")
            )
    }
}
