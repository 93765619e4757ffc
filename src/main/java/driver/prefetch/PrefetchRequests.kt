/*
 * Declares the fixed set of requests the app can prefetch. Each is a PrefetchApi subclass that
 * builds its OkHttp Request and, in some cases, its cache strategy. Every request is exposed as an
 * extension property on CachedApiFactory backed by a private fastLazy holder, so each subclass is
 * created on first access and the same instance is returned afterwards, whatever the receiver.
 * URLs come from GlobalConfig bases or RemoteUserDataSource constants and are read when
 * createRequest runs.
 */
package driver.prefetch

import app.config2.GlobalConfig
import app.user.profile.RemoteUserDataSource
import com.dalveren.apm.base.extension.fastLazy
import okhttp3.MediaType
import okhttp3.Request
import prefetch.cache.CacheStrategy

/**
 * The CachedApiFactory receivers on the extension getters are never read; they only limit where
 * the properties can be called, which is what this suppression covers.
 */
@Suppress("UnusedReceiverParameter")
object PrefetchRequests : CachedApiFactory {

    /**
     * The type is nullable because OkHttp's MediaType.parse returns null for a string it cannot
     * parse.
     */
    val jsonMediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")

    private val driverMetadataLazy = fastLazy { DriverMetadataRequest() }
    /**
     * Callers write factory.driverMetadata or use the property inside a CachedApiFactory scope
     * such as this object. The receiver is ignored, so every caller shares one
     * DriverMetadataRequest. The same pattern repeats for each property below.
     */
    val CachedApiFactory.driverMetadata: PrefetchApi get() = driverMetadataLazy.value

    private val driverProfileLazy = fastLazy { DriverProfileRequest() }
    val CachedApiFactory.driverProfile: PrefetchApi get() = driverProfileLazy.value

    private val driverDeliveriesLazy = fastLazy { DriverDeliveriesRequest() }
    val CachedApiFactory.driverDeliveries: PrefetchApi get() = driverDeliveriesLazy.value

    private val consentReplyStatusLazy = fastLazy { ConsentReplyStatusRequest() }
    val CachedApiFactory.consentReplyStatus: PrefetchApi get() = consentReplyStatusLazy.value

    private val apiPathLazy = fastLazy { ApiPathRequest() }
    val CachedApiFactory.apiPath: PrefetchApi get() = apiPathLazy.value

    private val ongoingSlotLazy = fastLazy { OngoingSlotRequest() }
    val CachedApiFactory.ongoingSlot: PrefetchApi get() = ongoingSlotLazy.value

    private val driverRatingLazy = fastLazy { DriverRatingRequest()}
    val CachedApiFactory.driverRating: PrefetchApi get() = driverRatingLazy.value

    private val incentiveCompletionLazy = fastLazy { IncentiveCompletionRequest()}
    val CachedApiFactory.incentiveCompletion: PrefetchApi get() = incentiveCompletionLazy.value

    private val queryPromptCoursesLazy = fastLazy { QueryPromptCoursesRequest() }
    val CachedApiFactory.queryPromptCourses: PrefetchApi get() = queryPromptCoursesLazy.value

    /**
     * Only this class and DriverProfileRequest override createCacheStrategy, each returning a new
     * ExpireUntil per call. The other request classes keep whatever PrefetchApi supplies.
     */
    class DriverMetadataRequest : PrefetchApi() {

        override fun createCacheStrategy(): CacheStrategy {
            return CacheStrategy.ExpireUntil()
        }

        override fun createRequest(): Request {
            // No method is set on the builder, so OkHttp builds a GET; the same holds for every
            // request here.
            return Request.Builder()
                .url(RemoteUserDataSource.Companion.API.GET_DRIVER_METADATA)
                .build()
        }
    }

    class DriverProfileRequest : PrefetchApi() {

        override fun createCacheStrategy(): CacheStrategy {
            return CacheStrategy.ExpireUntil()
        }

        override fun createRequest(): Request {
            // This is plain concatenation, so the base must end with a slash because the path has
            // none: a base ending in "/" plus "api/driver/profile" joins correctly. The base is
            // read on each call, so a changed GlobalConfig value affects the next build.
            return Request.Builder()
                .url(GlobalConfig.foodyBaseUrl + "api/driver/profile")
                .build()
        }
    }

    class DriverDeliveriesRequest : PrefetchApi() {

        override fun createRequest(): Request {
            // The filter_type=1 query is fixed in the URL, so every prefetch of this endpoint uses
            // that same filter.
            return Request.Builder()
                .url(GlobalConfig.foodyBaseUrl + "api/driver/v2/driver-deliveries?filter_type=1")
                .build()
        }
    }

    class ConsentReplyStatusRequest : PrefetchApi() {

        override fun createRequest(): Request {
            return Request.Builder()
                .url(GlobalConfig.foodyBaseUrl + "api/driver/consents/reply-status")
                .build()
        }
    }

    class ApiPathRequest : PrefetchApi() {
        override fun createRequest(): Request {
            return Request.Builder()
                .url(RemoteUserDataSource.Companion.API.statusUrl)
                .build()
        }
    }

    class OngoingSlotRequest : PrefetchApi() {
        override fun createRequest(): Request {
            // The "-" segment is sent literally as part of the path.
            return Request.Builder()
                .url(GlobalConfig.foodyBaseUrl + "api/driver/driver-hub/driver-slots/-/action/get-ongoing-slot")
                .build()
        }
    }

    class DriverRatingRequest : PrefetchApi() {
        override fun createRequest(): Request {
            return Request.Builder()
                .url(GlobalConfig.foodyBaseUrl + "api/driver/rating")
                .build()
        }
    }

    class IncentiveCompletionRequest : PrefetchApi() {
        override fun createRequest(): Request {
            return Request.Builder()
                .url(GlobalConfig.foodyBaseUrl + "api/driver/incentives/delivery/completion")
                .build()
        }
    }

    class QueryPromptCoursesRequest : PrefetchApi() {
        override fun createRequest(): Request {
            // Unlike the other requests, this one is built on GlobalConfig.foodDriverUrl rather
            // than foodyBaseUrl, and that base likewise needs a trailing slash for the joined path
            // to be correct.
            return Request.Builder()
                .url(GlobalConfig.foodDriverUrl + "api/v1/academy/courses/-/action/query_prompt_courses")
                .build()
        }
    }
}
