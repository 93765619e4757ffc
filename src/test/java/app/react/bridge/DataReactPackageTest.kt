/*
 * Builds a React instance with DataReactPackage and calls the DataBridge module's transformText
 * through the catalyst instance. It checks the answer to a well-formed JSON request and to one
 * that does not parse.
 */
package app.react.bridge

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.ReactInstanceManager
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataReactPackageTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each call builds a new manager. The context is created before currentReactContext is read,
     * and the !! fails the test if no context exists yet.
     */
    private fun js() = ReactInstanceManager.builder().setApplication(app).addPackage(DataReactPackage()).build()
        .apply { createReactContextInBackground() }.currentReactContext!!.catalystInstance

    @Test
    fun transformTextIsAnsweredByTheAppsProviderWithNoText() {
        // A valid request resolves, and its value is null because the provider returns no text.
        val call = js().callNativeMethod("DataBridge", "transformText", """{"text":"hello"}""")

        assertTrue(call.isResolved)
        assertNull(call.value)
    }

    @Test
    fun aRequestThatDoesNotParseIsAnsweredWithAnError() {
        val call = js().callNativeMethod("DataBridge", "transformText", "{")

        // The body "{" cannot be parsed, so the answer is a JSON string whose "error" field is 1.
        assertEquals(1, JsonParser.parseString(call.value as String).asJsonObject.get("error").asInt)
    }
}
