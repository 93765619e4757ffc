/*
 * React Native bridge module that forwards BI tracking events from JavaScript to BiTracker and
 * records each call through TrackerUtils, tagged as coming from an RN client. trackAction sends
 * one event string as it is. trackActions splits a JSON array into one event per element.
 * trackPerformanceEvent parses a performance record, hands it to PerformanceTracker with a sample
 * rate, and reports the outcome to JavaScript through a promise as an ApiResponse string.
 */
package com.dalveren.foody.driver.react.module;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.android.base.common.gson.Gsons;
import com.dalveren.foody.driver.driverdebugonly.service.TrackingClientType;
import com.dalveren.foody.driver.driverdebugonly.service.TrackingType;
import com.dalveren.foody.driver.react.module.tracker.AppPerfMonData;
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker;
import com.dalveren.foody.driver.react.module.tracker.PerformanceTrackingResult;
import com.dalveren.react.anotation.XReactModule;
import com.dalveren.react.module.BaseReactModule;

import logging.Logger2;

import app.tracker.TrackerUtils;

import w40.BiTracker;

import app.level.ApiResponse;

@XReactModule(BITrackerModuleV2.NAME)
public class BITrackerModuleV2 extends BaseReactModule {
  public static final String NAME = "GAShopeeBITrackerV2";
  private static final String TAG = "BITrackerModuleV2";

  public BITrackerModuleV2(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void trackAction(String event) {
    Logger2.debug(TAG, () -> "[GAShopeeBITrackerV2]" + event);
    BiTracker.INSTANCE.track(event);
    TrackerUtils.INSTANCE.record(
        () -> TrackerUtils.INSTANCE.format(event),
        TrackingClientType.RN.getValue(),
        TrackingType.USER_BEHAVIOR.getValue());
  }

  @ReactMethod
  public void trackActions(String data) {
    Logger2.debug(TAG, () -> "[GAShopeeBITrackerV2]" + data);

    try {
      // Gson returns null for empty input, so the null and size checks skip tracking for "" or
      // "[]"; otherwise each element is serialized back to its own JSON string, so
      // [{"a":1},{"b":2}] produces two track calls.
      JsonArray jsonArray = Gsons.Companion.getGson().fromJson(data, JsonArray.class);
      if (jsonArray != null && jsonArray.size() != 0) {
        for (JsonElement element : jsonArray) {
          BiTracker.INSTANCE.track(Gsons.Companion.getGson().toJson(element));
        }
      }
      // Recording happens once for the whole batch, outside the element check, so an empty array
      // is still recorded.
      TrackerUtils.INSTANCE.record(
          () -> TrackerUtils.INSTANCE.format(data),
          TrackingClientType.RN.getValue(),
          TrackingType.USER_BEHAVIOR.getValue());
    } catch (Exception e) {
      // Parse failures, such as input that is not a JSON array, stop here: a non-null message is
      // logged and JavaScript gets no signal because this method has no promise.
      if (e.getMessage() != null) {
        Logger2.error(TAG, () -> e.getMessage());
      }
    }
  }

  @ReactMethod
  public void trackPerformanceEvent(final String param, Promise promise) {
    Logger2.debug(TAG, () -> "[GAShopeeBITrackerV2]" + param);

    try {
      JsonObject jsonObject = Gsons.Companion.getGson().fromJson(param, JsonObject.class);
      // subtype and payload are required; if either key is absent, get returns null and the call
      // on it throws, which leads to the catch below.
      int subType = jsonObject.get("subtype").getAsInt();
      JsonObject payload = jsonObject.get("payload").getAsJsonObject();
      JsonElement sampleRateElement = jsonObject.get("sampleRate");
      // sampleRate is optional; when the key is absent, BiTracker's own sample rate is used.
      int sampleRate =
          sampleRateElement != null ? sampleRateElement.getAsInt() : BiTracker.INSTANCE.getSampleRate();
      PerformanceTrackingResult result =
          PerformanceTracker.track(new AppPerfMonData(subType, payload), sampleRate);
      if (result instanceof PerformanceTrackingResult.Success) {
        promise.resolve(ApiResponse.factory.success().toString());
      } else if (result instanceof PerformanceTrackingResult.Failure) {
        // A Failure result carries its own error code and message into the response string.
        promise.resolve(
            ApiResponse.factory
                .failure(
                    ((PerformanceTrackingResult.Failure) result).getErrorCode(),
                    ((PerformanceTrackingResult.Failure) result).getErrorMessage())
                .toString());
      }
      // Recording runs after the promise is resolved and is tagged as PERFORMANCE rather than
      // USER_BEHAVIOR.
      TrackerUtils.INSTANCE.record(
          () -> TrackerUtils.INSTANCE.format(param),
          TrackingClientType.RN.getValue(),
          TrackingType.PERFORMANCE.getValue());
    } catch (Exception e) {
      if (e.getMessage() != null) {
        Logger2.error(TAG, () -> e.getMessage());
      }
      // Any exception resolves the promise rather than rejecting it, with code 1 and the exception
      // text, so callers must check the response body to detect errors.
      promise.resolve(
          ApiResponse.factory
              .create(1, null, "Unable to parse request: " + e.toString())
              .toString());
    }
  }
}
