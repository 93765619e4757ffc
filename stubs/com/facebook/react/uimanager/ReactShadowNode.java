/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.uimanager;

/** The layout node behind a native view. */
public interface ReactShadowNode<T extends ReactShadowNode> {
}
