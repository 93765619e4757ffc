/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.views.image;

import android.content.Context;
import android.widget.ImageView;

/** The image view JS's Image component shows. */
public class ReactImageView extends ImageView {
    public ReactImageView(Context context) {
        super(context);
    }
}
