package com.dalveren.react.module;

import android.view.View;

import com.dalveren.react.anotation.ReactViewManager;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;

/**
 * The base of the app's native view managers (see DriverRNViewManagerMap): named by setName, else
 * by its {@link ReactViewManager} annotation.
 */
public abstract class BaseViewManager<T extends View> extends ViewManager<T, ReactShadowNode> {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        ReactViewManager annotation = getClass().getAnnotation(ReactViewManager.class);
        return annotation != null ? annotation.value() : getClass().getSimpleName();
    }
}
