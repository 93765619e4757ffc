/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

/** A view manager whose views hold child views. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, ReactShadowNode> {
}
