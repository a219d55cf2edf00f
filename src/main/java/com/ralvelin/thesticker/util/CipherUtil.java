/*
 * Gives each instance the full, ordered list of share targets and an installedApps list that
 * starts empty and is filled by the caller. isAppInstalled is the check for filling it; walking
 * allApps in order keeps the grid in allApps order, which the preview test expects. decrypt
 * returns the very array it was given and never reads key or iv.
 */
package com.ralvelin.thesticker.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralvelin.thesticker.StickerItem;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The messengers a sticker can be shared to, which of them are installed, and the placement-id
 * hook the screens call.
 */
public class CipherUtil {

    /** Every share target, in the order the share grid offers them. */
    public final List<StickerItem> allApps = Arrays.asList(
            new StickerItem("Facebook", "com.facebook.katana"),
            new StickerItem("Messenger", "com.facebook.orca"),
            new StickerItem("Telegram", "org.telegram.messenger"),
            new StickerItem("LINE", "jp.naver.line.android"),
            new StickerItem("Skype", "com.skype.raider"),
            new StickerItem("Viber Messenger", "com.viber.voip"),
            new StickerItem("Snapchat", "com.snapchat.android"),
            new StickerItem("WhatsApp", "com.whatsapp"));

    /** Filled by the caller with the installed ones of allApps. */
    public final LinkedList<StickerItem> installedApps = new LinkedList<>();

    /**
     * Asks the PackageManager for the package with no extra flags. A NameNotFoundException becomes
     * false; any other outcome of the lookup counts as installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Decodes nothing: hands data back as it is, so the placement ids stay as they are stored.
     */
    public static byte[] decrypt(byte[] data, String key, String iv) {
        return data;
    }
}
