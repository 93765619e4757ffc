package com.dalveren.react.sdk.state;

/** The host's own {@link ISDKState}. */
public class SDKStateImpl implements ISDKState {
}
