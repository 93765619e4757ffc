package com.dalveren.react.module;

import com.dalveren.react.sdk.bridge.modules.base.AnnotationReactModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** The base of the app's native modules (see DriverRNModuleMap). */
public abstract class BaseReactModule extends AnnotationReactModule {
    public BaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
