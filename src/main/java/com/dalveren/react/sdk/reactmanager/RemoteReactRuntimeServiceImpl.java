package com.dalveren.react.sdk.reactmanager;

/** The host's own {@link IRemoteReactRuntimeService}. */
public class RemoteReactRuntimeServiceImpl implements IRemoteReactRuntimeService {
}
