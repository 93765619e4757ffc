/*
 * Builds the list of React Native view managers for this app's custom native views. Each manager
 * is created without arguments, given a name with setName, and appended to one list.
 * BaseViewManager has no import, so it is a type from this same package; the generic type on each
 * variable names the Android view that the manager handles. Each call returns new instances.
 */
package com.dalveren.react.module;

import android.gesture.GestureOverlayView;

import com.facebook.react.uimanager.ViewManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.dalveren.foody.driver.react.viewmanager.CircleProgressBarViewManager;
import com.dalveren.foody.driver.react.viewmanager.GestureOverlayViewManager;
import com.dalveren.foody.driver.react.viewmanager.HorizontalColumnChartViewManager;
import com.dalveren.foody.driver.react.viewmanager.LevelScrollViewManager;
import com.dalveren.foody.driver.react.viewmanager.MedalCarouselViewManager;
import com.dalveren.foody.driver.react.viewmanager.PdfViewManager;
import com.dalveren.foody.driver.react.viewmanager.SlideViewManager;
import com.dalveren.foody.driver.react.viewmanager.TierViewManager;
import com.dalveren.foody.driver.react.viewmanager.VerticalColumnChartViewManager;
import com.dalveren.foody.driver.react.viewmanager.WheelDatePickerViewManager;
import com.dalveren.foody.driver.react.viewmanager.edittext.AmountEditTextViewManager;
import com.dalveren.foody.driver.react.viewmanager.greyscale.GrayScaleManager;
import com.dalveren.foody.driver.widgets.LevelScrollView;
import com.dalveren.foody.driver.widgets.MedalCarouselView;
import com.dalveren.foody.driver.widgets.WheelDatePickerView;
import com.dalveren.foody.driver.widgets.slideview.SlideView;
import com.dalveren.react.interfaces.IReactViewManagerSign;

import java.util.ArrayList;
import java.util.List;

import amountedit.AmountEditTextView;

import columnchart.VerticalColumnChartView;

import progressbar.CircleProgressBarView;

/**
 * Has no fields. Its only entry point is the static factory below, so no instance is needed even
 * though the class implements IReactViewManagerSign.
 */
public class DriverRNViewManagerMap implements IReactViewManagerSign {
    /**
     * Takes no context, unlike the module factory. Each manager is made with a no-argument
     * constructor, and 12 are returned in the order they are added.
     */
    public static List<ViewManager> loadRNViewManager() {
        List<ViewManager> viewManagers = new ArrayList<>();

        BaseViewManager<WheelDatePickerView> wheelDatePickerViewManager = new WheelDatePickerViewManager();
        wheelDatePickerViewManager.setName("WheelDatePicker");

        // The manager for MedalCarouselView is named "TierScrollView". As in the module map, a
        // name string can differ from the class name, so look up views by this string.
        BaseViewManager<MedalCarouselView> medalScrollViewManager = new MedalCarouselViewManager();
        medalScrollViewManager.setName("TierScrollView");

        BaseViewManager<LevelScrollView> levelScrollViewManager = new LevelScrollViewManager();
        levelScrollViewManager.setName("LevelScrollView");

        BaseViewManager<VerticalColumnChartView> verticalColumnChartViewManager = new VerticalColumnChartViewManager();
        verticalColumnChartViewManager.setName("VerticalColumnChart");

        // "TieringView" is a different name from "TierScrollView" above. TierViewManager is held
        // as its own type, but it still has to be a ViewManager to go into the list.
        TierViewManager tierViewManager = new TierViewManager();
        tierViewManager.setName("TieringView");

        BaseViewManager<PDFView> pdfViewManager = new PdfViewManager();
        pdfViewManager.setName("PdfView");

        BaseViewManager<GestureOverlayView> gestureOverlayViewManager = new GestureOverlayViewManager();
        gestureOverlayViewManager.setName("GestureOverlayView");

        BaseViewManager<SlideView> slideViewManager = new SlideViewManager();
        slideViewManager.setName("SlideView");

        BaseViewManager<CircleProgressBarView> circleProgressViewManager = new CircleProgressBarViewManager();
        circleProgressViewManager.setName("CircleProgressBar");

        BaseViewManager<AmountEditTextView> amountPriceViewManager = new AmountEditTextViewManager();
        amountPriceViewManager.setName("AmountTextInput");

        // GrayScaleManager and HorizontalColumnChartViewManager are declared as their concrete
        // types and not as BaseViewManager. Both must still extend ViewManager to be added below.
        GrayScaleManager grayScaleViewManager = new GrayScaleManager();
        grayScaleViewManager.setName("GrayScaleView");

        HorizontalColumnChartViewManager horizontalColumnChartViewManager = new HorizontalColumnChartViewManager();
        horizontalColumnChartViewManager.setName("HorizontalColumnChart");

        // The adds follow the construction order above. Nothing checks for duplicate names, so two
        // managers given the same string would both be returned.
        viewManagers.add(wheelDatePickerViewManager);
        viewManagers.add(medalScrollViewManager);
        viewManagers.add(levelScrollViewManager);
        viewManagers.add(verticalColumnChartViewManager);
        viewManagers.add(tierViewManager);
        viewManagers.add(pdfViewManager);
        viewManagers.add(gestureOverlayViewManager);
        viewManagers.add(slideViewManager);
        viewManagers.add(circleProgressViewManager);
        viewManagers.add(amountPriceViewManager);
        viewManagers.add(grayScaleViewManager);
        viewManagers.add(horizontalColumnChartViewManager);
        return viewManagers;
    }
}
