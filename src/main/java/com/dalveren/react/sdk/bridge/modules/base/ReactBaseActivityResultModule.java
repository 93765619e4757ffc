package com.dalveren.react.sdk.bridge.modules.base;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dalveren.react.sdk.activity.IReactHost;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A native module that hears the host activity's results. Its helper is made for the host that
 * shows the page when a call first needs it.
 */
public abstract class ReactBaseActivityResultModule<T> extends AnnotationReactModule implements ActivityEventListener {
    @Nullable
    private T helper;
    @Nullable
    private Activity helperHost;

    public ReactBaseActivityResultModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    /** Makes the helper for the host that shows the page now (null when it is not a React host). */
    public abstract T initHelper(@Nullable IReactHost host);

    /** The helper for the current host, made again when the host has changed. */
    public T getHelper() {
        Activity activity = getCurrentActivity();
        if (helper == null || helperHost != activity) {
            helperHost = activity;
            helper = initHelper(activity instanceof IReactHost ? (IReactHost) activity : null);
        }
        return helper;
    }

    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invalidate() {
        getReactApplicationContext().removeActivityEventListener(this);
    }
}
