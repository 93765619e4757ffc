package com.dalveren.react.sdk.bridge.protocol;

/** The JS side's ask for the device's advertising id; it carries no fields. */
public class AdvertisingIdRequest {
}
