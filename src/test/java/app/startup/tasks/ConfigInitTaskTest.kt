/*
 * Sets the app config that the config route serves, runs ConfigInitTask, then waits for the
 * holder's config and checks that "opening_cities" arrived as openingCities.
 */
package app.startup.tasks

import appconfig.AppConfigHolder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.ConfigRoutes

@RunWith(RobolectricTestRunner::class)
class ConfigInitTaskTest {

    @Test
    fun theStartsConfigRequestBringsTheServersAppConfig() {
        ConfigRoutes.setAppConfig(2, JsonObject().apply { add("opening_cities", JsonArray().apply { add("Chiang Mai") }) })

        ConfigInitTask.run()

        // awaitConfig suspends, so runBlocking holds the test here until the holder has a config.
        val config = runBlocking { AppConfigHolder.instance.awaitConfig() }
        assertEquals(listOf("Chiang Mai"), config.openingCities)
    }
}
