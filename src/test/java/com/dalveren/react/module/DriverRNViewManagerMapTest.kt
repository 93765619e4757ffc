/*
 * Checks the view managers that app start-up registered with the main app's React context. Their
 * names must come back in one fixed order. Two named managers must create the expected widget
 * classes. Setting the grayScale prop on a created gray-scale view must switch that view to a
 * hardware layer.
 */
package com.dalveren.react.module

import android.view.View
import app.reactinit.ReactInitTask
import columnchart.HorizontalColumnChartView
import com.dalveren.foody.driver.widgets.TierView
import com.dalveren.react.sdk.ReactSDK
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native views that React pages name, as the React host that the start set up knows them. */
@RunWith(RobolectricTestRunner::class)
class DriverRNViewManagerMapTest {

    @Test
    fun everyNamedViewIsMadeByItsManagerAndTheGrayScalePropTakesEffect() {
        // Needs the React runtime that start-up built for MAIN_APP; if start-up did not create it,
        // the !! makes the test fail with a null-pointer error.
        val react = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext as ReactApplicationContext
        val js = react.catalystInstance
        // assertEquals compares the lists element by element, so a registration in a different
        // order fails just as a missing one does.
        assertEquals(
            listOf(
                "WheelDatePicker", "TierScrollView", "LevelScrollView", "VerticalColumnChart", "TieringView", "PdfView",
                "GestureOverlayView", "SlideView", "CircleProgressBar", "AmountTextInput", "GrayScaleView",
                "HorizontalColumnChart",
            ),
            js.viewManagers.map { it.name },
        )
        // Views are created with a themed context built on the app's React context, since
        // createView takes a ThemedReactContext.
        val page = ThemedReactContext(react, react)
        assertTrue(js.getViewManager("TieringView").createView(page) is TierView)
        assertTrue(js.getViewManager("HorizontalColumnChart").createView(page) is HorizontalColumnChartView)

        @Suppress("UNCHECKED_CAST")
        val grayScale = js.getViewManager("GrayScaleView") as ViewManager<View, *>
        val view = grayScale.createView(page)
        // A grayScale of 1.0 is expected to move the view onto LAYER_TYPE_HARDWARE.
        grayScale.updateProperty(view, "grayScale", 1.0)
        assertEquals(View.LAYER_TYPE_HARDWARE, view.layerType)
    }
}
