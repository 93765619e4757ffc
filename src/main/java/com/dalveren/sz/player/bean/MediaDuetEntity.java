package com.dalveren.sz.player.bean;

import java.io.Serializable;

/** The other video of a duet, played beside the recorded one. */
public class MediaDuetEntity implements Serializable {
    public String path;
}
