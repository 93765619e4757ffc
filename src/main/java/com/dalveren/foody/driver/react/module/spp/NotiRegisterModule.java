/*
 * Filters incoming server notifications and forwards the ones JavaScript has subscribed to as a
 * didReceiveServerEvent event. JavaScript first calls registerNotiCodes and registerNotiTaskNames,
 * which replace two static lists; checkIfNeedEmitToRn then matches each notification against those
 * lists. Because the lists are static, they are shared by every instance of the module and stay in
 * place until they are replaced.
 */
package com.dalveren.foody.driver.react.module.spp;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.android.base.common.gson.Gsons;
import com.dalveren.android.react.service.IReactService;
import com.dalveren.foody.driver.react.module.protocol.NotiCodes;
import com.dalveren.foody.driver.react.module.protocol.NotiTaskNames;
import com.dalveren.protocol.action.Notification;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.DataResponse;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import service.ServiceLocator;

public class NotiRegisterModule extends ReactContextBaseJavaModule {
  public static final String NAME = "GANotiRegister";

  private static List<Integer> registeredNotiCodes = new ArrayList<>();
  private static List<String> registeredTaskNames = new ArrayList<>();

  public NotiRegisterModule(ReactApplicationContext context) {
    super(context);
  }

  /** 发送Server端消息给RN */
  public static void checkIfNeedEmitToRn(Notification noti) {
    // By default the payload is {"data": notification serialized to a JSON string}, with no type
    // field.
    JsonObject json = new JsonObject();
    json.addProperty("data", Gsons.Companion.getGson().toJson(noti));
    boolean isRegistered = false;
    // Code 1219 is matched by task name instead; a 1219 notification whose task name is not
    // registered falls through to the code list check below.
    if (noti.noticode == 1219 && registeredTaskNames.contains(noti.task_name)) {
      // For friends_event_push, the payload is rebuilt with a type and a smaller data object that
      // holds only ctime, noticode, task_name and custom_data, stored as a string.
      if (noti.task_name.equals("friends_event_push")) {
        // inject more data
        json = new JsonObject();
        json.addProperty("type", noti.noticode);
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("ctime", noti.ctime);
        dataJson.addProperty("noticode", noti.noticode);
        dataJson.addProperty("task_name", noti.task_name);
        dataJson.addProperty("custom_data", noti.custom_data);
        json.addProperty("data", dataJson.toString());
      }
      isRegistered = true;
    } else if (registeredNotiCodes.contains(noti.noticode)) {
      // Code-matched notifications get a type field added next to the full serialized
      // notification.
      json.addProperty("type", noti.noticode);
      isRegistered = true;
    }
    if (isRegistered) {
      IReactService service = ServiceLocator.getService(IReactService.class);
      // If no IReactService can be found, the matched event is dropped without logging.
      if (service != null) {
        service.emitEventToRN("didReceiveServerEvent", json.toString());
      }
    }
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void registerNotiCodes(String dataJsonString) {
    try {
      NotiCodes notiCodes = Gsons.Companion.getGson().fromJson(dataJsonString, NotiCodes.class);
      List<Integer> codes = notiCodes.notiCodes;
      if (codes != null) {
        // A payload without notiCodes keeps the previous list, while a present list, even an empty
        // one, replaces the old list in full.
        registeredNotiCodes = codes;
      }
    } catch (JsonSyntaxException e) {
      Logger2.error(NAME, () -> e.getMessage());
    }
  }

  @ReactMethod
  public void registerNotiTaskNames(String dataJsonString, Promise promise) {
    PromiseResolver<DataResponse> resolver =
        new PromiseResolver<>(promise);
    try {
      NotiTaskNames notiCodes = Gsons.Companion.getGson().fromJson(dataJsonString, NotiTaskNames.class);
      List<String> codes = notiCodes.getNotiTaskNames();
      // The promise resolves with success once the list is stored, or with an error response when
      // the JSON is malformed.
      registeredTaskNames = codes;
      resolver.resolve(DataResponse.success());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      resolver.resolve(DataResponse.error());
    }
  }
}
