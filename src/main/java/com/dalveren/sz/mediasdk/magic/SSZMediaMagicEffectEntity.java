package com.dalveren.sz.mediasdk.magic;

import java.io.Serializable;

/** A magic (camera) effect applied to a video. */
public class SSZMediaMagicEffectEntity implements Serializable {
    public String magicId;
    public String uuid;
    public String name;
    public MagicEffectBuildInConfig magicConfig;
}
