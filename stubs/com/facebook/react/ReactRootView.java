/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view a React page renders into. With no JS engine to render the component, it shows the
 * component's name in its place.
 */
public class ReactRootView extends FrameLayout {
    private static final AtomicInteger NEXT_TAG = new AtomicInteger(1);
    private int rootViewTag = -1;
    @Nullable
    private String moduleName;
    @Nullable
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager instanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        this.rootViewTag = NEXT_TAG.getAndAdd(10);
        TextView placeholder = new TextView(getContext());
        placeholder.setText(moduleName);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void unmountReactApplication() {
        removeAllViews();
        rootViewTag = -1;
    }

    public int getRootViewTag() {
        return rootViewTag;
    }

    @Nullable
    public String getJSModuleName() {
        return moduleName;
    }

    @Nullable
    public Bundle getAppProperties() {
        return appProperties;
    }
}
