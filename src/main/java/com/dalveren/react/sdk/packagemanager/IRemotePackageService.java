package com.dalveren.react.sdk.packagemanager;

/** The service through which the React apps' processes reach the host's installed app packages. */
public interface IRemotePackageService {
}
