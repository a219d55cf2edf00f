/*
 * Pairs a label to show with the package name that installation checks and share intents use.
 */
package com.ralvelin.thesticker;

/**
 * An app a sticker can be shared to: its display name and package name.
 */
public class StickerItem {

    public final String name;
    public final String packageName;

    public StickerItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
