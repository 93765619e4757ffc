package com.dalveren.react.sdk.bridge.modules.base;

import com.dalveren.react.anotation.XReactModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * A native module named by its {@link XReactModule} annotation, or by the name setName gave it,
 * which wins.
 */
public abstract class AnnotationReactModule extends ReactContextBaseJavaModule {
    private String name;

    public AnnotationReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        XReactModule annotation = getClass().getAnnotation(XReactModule.class);
        return annotation != null ? annotation.value() : getClass().getSimpleName();
    }
}
