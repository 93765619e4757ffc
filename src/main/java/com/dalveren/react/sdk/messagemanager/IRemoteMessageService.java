package com.dalveren.react.sdk.messagemanager;

/** The service through which the React apps' processes pass messages to the host. */
public interface IRemoteMessageService {
}
