package com.dalveren.react.sdk.state;

/** The React SDK's state as the host sees it. */
public interface ISDKState {
}
