/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/** The context the modules of one React instance share. */
public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArrayList<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private volatile CatalystInstance catalystInstance;
    private volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance instance) {
        this.catalystInstance = instance;
    }

    /**
     * Only checks that an instance was set; React Native's version also answers false once that
     * instance is destroyed.
     */
    public boolean hasActiveCatalystInstance() {
        return catalystInstance != null;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (catalystInstance == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
        }
        return catalystInstance.getJSModule(jsInterface);
    }

    /**
     * Gives null when no instance is set; React Native's ReactContext throws an
     * IllegalStateException there instead.
     */
    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return catalystInstance == null ? null : catalystInstance.getNativeModule(moduleInterface);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.addIfAbsent(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void destroy() {
        CatalystInstance instance = catalystInstance;
        catalystInstance = null;
        if (instance != null) {
            instance.destroy();
        }
    }
}
