/*
 * Each manager subclasses BaseViewManager for a single view type and only builds a fresh instance
 * of that view. The instance is built from the themed React context. Anything beyond construction
 * is left to BaseViewManager.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.gesture.GestureOverlayView
import columnchart.HorizontalColumnChartView
import columnchart.VerticalColumnChartView
import com.dalveren.foody.driver.widgets.LevelScrollView
import com.dalveren.foody.driver.widgets.MedalCarouselView
import com.dalveren.foody.driver.widgets.TierView
import com.dalveren.foody.driver.widgets.WheelDatePickerView
import com.dalveren.foody.driver.widgets.slideview.SlideView
import com.dalveren.react.module.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.github.barteksc.pdfviewer.PDFView
import progressbar.CircleProgressBarView

/*
 * The native view managers that DriverRNViewManagerMap registers: each creates the view that React
 * knows by the name the map gives it.
 */

class WheelDatePickerViewManager : BaseViewManager<WheelDatePickerView>() {
    /**
     * ThemedReactContext is the view's Context, so each view takes the theme of the React page it
     * is mounted in.
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = WheelDatePickerView(reactContext)
}

class MedalCarouselViewManager : BaseViewManager<MedalCarouselView>() {
    /**
     * A new carousel is built for each mount; nothing is shared between instances.
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = MedalCarouselView(reactContext)
}

class LevelScrollViewManager : BaseViewManager<LevelScrollView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = LevelScrollView(reactContext)
}

class VerticalColumnChartViewManager : BaseViewManager<VerticalColumnChartView>() {
    /**
     * The vertical and horizontal column charts are separate view classes, so each has its own
     * manager.
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = VerticalColumnChartView(reactContext)
}

class TierViewManager : BaseViewManager<TierView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = TierView(reactContext)
}

/**
 * PDFView comes from the barteksc pdf viewer library and is created empty; no document is loaded
 * here.
 */
class PdfViewManager : BaseViewManager<PDFView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = PDFView(reactContext)
}

/**
 * GestureOverlayView is the platform android.gesture view; no gesture listener is added to it
 * here.
 */
class GestureOverlayViewManager : BaseViewManager<GestureOverlayView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = GestureOverlayView(reactContext)
}

class SlideViewManager : BaseViewManager<SlideView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = SlideView(reactContext)
}

/**
 * The view is built with only a context; no progress value is set by this manager.
 */
class CircleProgressBarViewManager : BaseViewManager<CircleProgressBarView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = CircleProgressBarView(reactContext)
}

class HorizontalColumnChartViewManager : BaseViewManager<HorizontalColumnChartView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = HorizontalColumnChartView(reactContext)
}
