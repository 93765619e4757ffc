/*
 * Exposes GrayScaleView to React Native, creating one view per JS element and passing the
 * grayScale prop straight through to it.
 */
package com.dalveren.foody.driver.react.viewmanager.greyscale;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dalveren.react.anotation.ReactViewManager;

import d50.GrayScaleView;

@ReactViewManager(GrayScaleManager.NAME)
public class GrayScaleManager extends ViewGroupManager<GrayScaleView> {

  public static final String NAME = "GrayScaleView";


  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /** No-op; the name is fixed. */
  public void setName(String name) {
  }

  @Override
  @NonNull
  public GrayScaleView createViewInstance(@NonNull ThemedReactContext context) {
    return new GrayScaleView(context);
  }

  @ReactProp(name = "grayScale")
  public void setGrayScale(GrayScaleView grayScaleView, float grayScale) {
    // The float prop is forwarded unchanged, with no clamping or conversion.
    grayScaleView.setGrayScale(grayScale);
  }
}
