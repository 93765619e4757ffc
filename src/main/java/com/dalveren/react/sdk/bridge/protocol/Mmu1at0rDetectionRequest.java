package com.dalveren.react.sdk.bridge.protocol;

/** The JS side's ask whether the app runs on an emulator; it carries no fields. */
public class Mmu1at0rDetectionRequest {
}
