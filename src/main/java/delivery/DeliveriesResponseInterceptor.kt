/*
 * Watches HTTP responses passing through an OkHttp client and, when a known parser matches the
 * URL, turns the body into ongoing orders and hands them to LocationReporter. intercept picks the
 * parser and parseDeliveries reads and parses the body. On every path the same response object is
 * returned to the chain.
 */
package delivery

import delivery2.DeliveryListParser
import delivery2.OngoingOrderParser
import logging.Logger2 as Logger
import network.ResponseReader
import okhttp3.Interceptor
import okhttp3.Response

class DeliveriesResponseInterceptor : Interceptor {

    companion object {
        private const val TAG = "DeliveriesResponseInterceptor"
    }

    /**
     * Checked in list order, and the first parser whose matches accepts the URL is used. Built
     * once on first access.
     */
    private val ongoingOrders by lazy {
        listOf(
            DeliveryListParser(),
        )
    }

    /**
     * A failed response or a null body stops before LocationReporter.report, so nothing is
     * reported for that call.
     */
    private fun parseDeliveries(response: Response, parser: OngoingOrderParser) {
        Logger.d(TAG) { "try to cal unfinishedDeliveryCount ${LocationReporter.unfinishedDeliveryCount()}" }

        if (!response.isSuccessful) {
            Logger.d(TAG) { "response is failed, do nothing" }
            return
        }

        val responseInJson = ResponseReader.readResponseBody(response, TAG)
        Logger.d(TAG) { "parseUnfinishedDeliveriesCount() >>> \nresponseInJson=$responseInJson" }
        if (responseInJson == null) return


        val ongoingOrders = parser.parseDeliveries(responseInJson)
        Logger.d(TAG) { "parseUnfinishedDeliveriesCount() >>> \nongoingOrders=$ongoingOrders" }
        LocationReporter.report(ongoingOrders)

        Logger.d(TAG) { "unfinishedDeliveryCount ${LocationReporter.unfinishedDeliveryCount()}" }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (response.isSuccessful) {
            // Only successful responses are inspected here. A URL that no parser matches passes
            // straight through with just a debug log.
            val parser = ongoingOrders.firstOrNull { it.matches(request.url()) }

            if (parser == null) {
                Logger.d(TAG) { "OngoingOrderParser Not found for url ${request.url()}" }
                return response
            }

            parseDeliveries(response, parser)
        }

        return response
    }

}
