package com.dalveren.react.sdk.activity;

import com.dalveren.react.activity.BaseRealReactActivity;

/** A React page shown over another page, which stays partly visible below it. */
public abstract class ReactTransparentActivity extends BaseRealReactActivity {
}
