package com.dalveren.react.sdk.activity.lifecycle;

/** A React page whose lifecycle events are reported to JS under its root view's tag. */
public interface IReactLifecycleManager {
    int getReactTag();
}
