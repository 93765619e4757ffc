package com.dalveren.sz.mediasdk.ui.view.bottombar;

import java.io.Serializable;

/** How the edited video is rendered: its output size. */
public class MediaRenderEntity implements Serializable {
    public int width;
    public int height;
}
