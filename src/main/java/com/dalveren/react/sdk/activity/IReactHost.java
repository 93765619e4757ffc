package com.dalveren.react.sdk.activity;

/** A page that shows a React root view; its tag tells JS which page a call comes from. */
public interface IReactHost {
    int getReactTag();
}
