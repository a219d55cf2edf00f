/*
 * Holds shared string keys so that screens and tests name intent extras, events and labels the
 * same way. logEvent sends one event with a single label-value attribute, and getAppIcon looks up
 * an installed app's icon through the PackageManager.
 */
package com.ralvelin.thesticker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the analytics events, labels and intent extras the screens use, and the event and
 * app-icon helpers.
 */
public class AnalyticsHelper {

    /**
     * These are intent extra keys: the screen tests read EXTRA_PACK as a parcelled LoveBeanList
     * and EXTRA_POSITION as an int sticker index.
     */
    public static final String EXTRA_PACK = "sticker_pack";
    public static final String EXTRA_POSITION = "sticker_position";

    public static final String EVENT_NATIVE_BANNER = "native_banner";
    public static final String EVENT_INTERSTITIAL = "interstitial";
    public static final String AD_EVENT = "look_over_ad";
    public static final String SHARE_EVENT = "share";

    public static final String LABEL_MAIN_NATIVE = "main_native";
    public static final String LABEL_MAIN_BANNER = "main_banner";
    public static final String LABEL_MAIN_TITLE = "main_title";
    public static final String LABEL_MAIN_DETAIL = "main_detail";
    public static final String LABEL_PARTICULAR = "particular";
    public static final String LABEL_PARTICULAR_NATIVE = "particular_native";
    public static final String AD_KEY = "look_over_native";

    /** Reports event with label mapped to value. */
    public static void logEvent(Context context, String event, String label, String value) {
        // A fresh one-entry map is made on each call, so logEvent(ctx, SHARE_EVENT, label, pkg)
        // reports exactly {label=pkg} with the event.
        Map<String, String> map = new HashMap<>();
        map.put(label, value);
        MobclickAgent.onEvent(context, event, map);
    }

    /** The icon of an installed app, or null when packageName is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
