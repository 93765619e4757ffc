package com.dalveren.react.module

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dalveren.foody.driver.react.viewmanager.greyscale.GrayScaleManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The native views that React pages name, as the host's view manager map lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DriverRNViewManagerMapTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun everyManagerIsListedOnceUnderItsNameAndTheGrayScalePropTakesEffect() {
        val managers = DriverRNViewManagerMap.loadRNViewManager()

        assertEquals(
            listOf(
                "WheelDatePicker", "TierScrollView", "LevelScrollView", "VerticalColumnChart", "TieringView", "PdfView",
                "GestureOverlayView", "SlideView", "CircleProgressBar", "AmountTextInput", "GrayScaleView",
                "HorizontalColumnChart",
            ),
            managers.map { it.name },
        )
        val grayScale = managers.filterIsInstance<GrayScaleManager>().single()
        val view = grayScale.createViewInstance(ThemedReactContext(ReactApplicationContext(app), app))
        grayScale.setGrayScale(view, 1.0f)

        assertEquals(View.LAYER_TYPE_HARDWARE, view.layerType)
    }
}
