/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Hears the host activity's results and new intents. */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
