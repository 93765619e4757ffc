package com.dalveren.sz.mediasdk.effects;

import java.io.Serializable;

/** A transition between two clips of a multi-clip video. */
public class SSZTransitionEffectData implements Serializable {
    public String effectId;
}
