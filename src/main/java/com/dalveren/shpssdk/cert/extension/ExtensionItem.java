package com.dalveren.shpssdk.cert.extension;

/** One package of the attesting application: its name (text) and version (kind). */
public class ExtensionItem {
    private final String text;
    private final int kind;

    public ExtensionItem(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    public String getText() {
        return text;
    }

    public int getKind() {
        return kind;
    }
}
