package com.dalveren.react.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.activity.lifecycle.IReactLifecycleManager;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.facebook.react.ReactRootView;

import permission.PermissionResults;
import request.PermissionRequest;

/**
 * A page that shows one React component of an installed React app. The intent names the app
 * ({@link #EXTRA_APP_NAME}, "main" when absent), the component ({@link #EXTRA_MODULE_NAME}) and
 * its JSON params ({@link #EXTRA_PARAMS}). The page renders only when beforeRenderReact leaves it
 * open.
 */
public abstract class BaseRealReactActivity extends AppCompatActivity implements IReactHost, IReactLifecycleManager {
    public static final String EXTRA_APP_NAME = "appName";
    public static final String EXTRA_MODULE_NAME = "moduleName";
    public static final String EXTRA_PARAMS = "params";
    public static final String DEFAULT_APP_NAME = "main";

    @Nullable
    private ReactRuntime reactRuntime;
    @Nullable
    private ReactRootView rootView;

    public Context getContext() {
        return this;
    }

    /** Null while no React app of the intent's name is installed. */
    public ReactRuntime getReactRuntime() {
        return reactRuntime;
    }

    /** The name of the component this page shows. */
    @Nullable
    public String getScreenName() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_MODULE_NAME);
    }

    @Override
    public int getReactTag() {
        return rootView == null ? -1 : rootView.getRootViewTag();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        reactRuntime = ReactSDK.getReactRuntime(appName == null ? DEFAULT_APP_NAME : appName);
        beforeRenderReact();
        if (!isFinishing() && reactRuntime != null) {
            renderReact(reactRuntime);
        }
    }

    /** Runs before the component renders; finishing the page here stops it from rendering. */
    protected void beforeRenderReact() {
    }

    private void renderReact(ReactRuntime runtime) {
        Bundle properties = new Bundle();
        properties.putString(EXTRA_PARAMS, getIntent().getStringExtra(EXTRA_PARAMS));
        rootView = new ReactRootView(this);
        rootView.startReactApplication(runtime.getInstanceManager(), getScreenName(), properties);
        setContentView(rootView);
    }

    /** Asks for runtime permissions on behalf of the component. */
    public abstract void requestPermissions(PermissionRequest request, PermissionResults.Listener listener);

    @Override
    protected void onResume() {
        super.onResume();
        if (reactRuntime != null) {
            reactRuntime.getInstanceManager().onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        if (reactRuntime != null) {
            reactRuntime.getInstanceManager().onHostPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactRuntime != null) {
            reactRuntime.getInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        if (reactRuntime != null) {
            reactRuntime.getInstanceManager().onHostDestroy(this);
        }
        super.onDestroy();
    }
}
