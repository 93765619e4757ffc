package com.dalveren.sz.mediasdk.ui.activity.textsticker;

import com.dalveren.sz.mediasdk.sticker.StickerType;
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

/** A text sticker: the text the user typed. */
public class TextEditInfo extends StickerVm {
    public String text = "";

    public TextEditInfo() {
        type = StickerType.Text.getCode();
    }
}
