package com.dalveren.react.module

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import d50.GrayScaleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DriverRNViewManagerMapTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theHostRegistersEveryManagerByItsNameAndJsSetsTheGrayScaleProp() {
        val views = object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
                DriverRNViewManagerMap.loadRNViewManager()
        }
        val host = ReactInstanceManager.builder().setApplication(app).addPackage(views).build()
        host.createReactContextInBackground()
        val bridge = host.currentReactContext!!.catalystInstance

        assertEquals(12, bridge.viewManagers.size)
        listOf("WheelDatePicker", "TierScrollView", "PdfView", "AmountTextInput", "HorizontalColumnChart").forEach {
            assertNotNull(it, bridge.getViewManager(it))
        }
        @Suppress("UNCHECKED_CAST")
        val grayScale = bridge.getViewManager("GrayScaleView") as ViewManager<GrayScaleView, *>
        val view = grayScale.createView(ThemedReactContext(host.currentReactContext as ReactApplicationContext, app))
        grayScale.updateProperty(view, "grayScale", 1.0)

        assertEquals(View.LAYER_TYPE_HARDWARE, view.layerType)
    }
}
