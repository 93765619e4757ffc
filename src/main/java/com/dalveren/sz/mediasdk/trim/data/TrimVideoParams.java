package com.dalveren.sz.mediasdk.trim.data;

import java.io.Serializable;

/** The chosen part of a video (or a sticker's time on it), in milliseconds of the video. */
public class TrimVideoParams implements Serializable {
    private long chooseLeftTime;
    private long chooseRightTime;

    public TrimVideoParams(long chooseLeftTime, long chooseRightTime) {
        this.chooseLeftTime = chooseLeftTime;
        this.chooseRightTime = chooseRightTime;
    }

    public long getChooseLeftTime() {
        return chooseLeftTime;
    }

    public void setChooseLeftTime(long chooseLeftTime) {
        this.chooseLeftTime = chooseLeftTime;
    }

    public long getChooseRightTime() {
        return chooseRightTime;
    }

    public void setChooseRightTime(long chooseRightTime) {
        this.chooseRightTime = chooseRightTime;
    }
}
