package com.dalveren.sz.mediasdk.sticker.framwork.model;

import android.view.View;

/**
 * One sticker over a video being edited: its view on the page (null until it is laid out), its kind (a StickerType
 * code), its scale, and how the page shows it.
 */
public class StickerVm {
    public View stickerView;
    public int type;
    public float scale = 1f;
    /** The scale the sticker was made at, kept apart from the user's pinches. */
    public float fix_scale = 1f;
    /** Whether the page shows the sticker as its time range says (else it stays hidden). */
    public boolean controlVisibile;
    /** The visibility the view takes when it is laid out. */
    public int defaultVisibile = View.VISIBLE;
    /** Whether the view has been laid out with the current settings. */
    public boolean hasInit;
}
