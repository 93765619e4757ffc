/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Creates the native views JS names, and sets their props. */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Creates one view for JS. */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Sets a JS prop through the setter marked with {@link ReactProp} of that name. */
    public void updateProperty(T view, String propName, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !prop.name().equals(propName)) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            Object arg = value;
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == float.class || type == Float.class) {
                    arg = number.floatValue();
                } else if (type == int.class || type == Integer.class) {
                    arg = number.intValue();
                } else if (type == double.class || type == Double.class) {
                    arg = number.doubleValue();
                }
            }
            try {
                method.invoke(this, view, arg);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Error while updating prop " + propName, e);
            }
            return;
        }
        throw new IllegalArgumentException(getName() + " has no prop " + propName);
    }
}
