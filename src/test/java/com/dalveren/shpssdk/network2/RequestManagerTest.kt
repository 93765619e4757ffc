/*
 * Sends bodies through RequestManager.sendTo and turns the callback it ends with into a string, so
 * each test compares one outcome. Success gives the response content, failure its status code and
 * cancel a fixed word. SecurityRoutes on the test server records each report it accepted, so
 * answers can be compared with it.
 */
package com.dalveren.shpssdk.network2

import com.dalveren.shpssdk.network.HttpResponse
import com.dalveren.shpssdk.upload.multipart.StringFormWriter
import com.dalveren.shpssdk.util.RiskTokenManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.routes.SecurityRoutes
import tasks.SafetyInitTask

@RunWith(RobolectricTestRunner::class)
class RequestManagerTest {

    /** Sends body to url and gives "ok <content>" or "failed <code>". */
    private fun send(url: String, body: String): String {
        RiskTokenManager.getInstance().setContext(RuntimeEnvironment.getApplication())
        // The callback may run on another thread; the future carries its outcome back to the test
        // thread.
        val outcome = CompletableFuture<String>()
        RequestManager.getInstance().sendTo(url, StringFormWriter(body), object : ResponseCallback {
            override fun onSuccess(httpResponse: HttpResponse) {
                outcome.complete("ok " + httpResponse.content)
            }

            override fun onFailure(statusCode: Int, message: String?) {
                outcome.complete("failed $statusCode")
            }

            override fun onCancel() {
                outcome.complete("cancelled")
            }
        })
        // Blocks for at most 10 seconds; if no callback fires by then, get throws a
        // TimeoutException and the test fails.
        return outcome.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun sendsTheBodyAndHandsBackTheAnswer() {
        val answer = send(SafetyInitTask.sdkHost() + "/report", "{\"4152\":[]}")

        // The server answers with the token it stored for this report, so the expected body is
        // rebuilt from the last recorded report.
        assertEquals("ok {\"token\":\"${SecurityRoutes.reports().last().token}\"}", answer)
        assertTrue(SecurityRoutes.reports().last().events.has("4152"))
    }

    @Test
    fun anAnswerOtherThan200IsAFailureWithItsStatus() {
        // A body that is not JSON is answered with 400, which reaches onFailure as its status
        // code.
        assertEquals("failed 400", send(SafetyInitTask.sdkHost() + "/report", "not json"))
    }

    @Test
    fun anEmptyUrlFailsWithoutARequest() {
        // With an empty url the manager reports status -1 through onFailure.
        assertEquals("failed -1", send("", "{}"))
    }
}
