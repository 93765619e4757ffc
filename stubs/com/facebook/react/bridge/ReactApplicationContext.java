/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import android.content.Context;

/** The React context bound to the application. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
