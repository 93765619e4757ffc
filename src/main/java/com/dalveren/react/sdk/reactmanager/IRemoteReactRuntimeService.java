package com.dalveren.react.sdk.reactmanager;

/** The service through which the React apps' processes reach the host's React runtimes. */
public interface IRemoteReactRuntimeService {
}
