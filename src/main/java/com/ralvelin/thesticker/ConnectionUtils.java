/*
 * Answers two questions from the ConnectivityManager system service, which manager looks up on
 * every call: is there a connected network at all (isConnected), and has the system validated that
 * it reaches the internet (isOnline). canLoadAds adds no logic of its own, so changing the rule
 * for ads means changing only that method.
 */
package com.ralvelin.thesticker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * Network checks made before an ad is requested. None of them contacts any address.
 */
public class ConnectionUtils {

    /** True when there is an active network and it is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the system has validated that the active network reaches the internet. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = manager(context);
        Network network = manager.getActiveNetwork();
        // With no active network the capabilities stay null, so the method returns false instead
        // of asking the manager about a null network.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** Ads are requested only over a network that reaches the internet. */
    public static boolean canLoadAds(Context context) {
        return isOnline(context);
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
