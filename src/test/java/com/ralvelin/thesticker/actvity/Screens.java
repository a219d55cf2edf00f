/*
 * Helpers that drive the app's screens as a user would, for the Robolectric tests. launchHome
 * builds MainActivity from the manifest's launcher intent. loadedHome first makes AsyncTasks run
 * inline. clickTile and packScreen chain these: the home screen is clicked, the intent it starts
 * is captured, and ParticularActivity is started with that exact intent. connect sets the shadow
 * ConnectivityManager's state. deliverBanner and assertBanner work through the static next ad of
 * the NativeBannerAd stub, so deliverBanner must come before the screen loads its banner.
 * awaitImage polls the main looper until Glide's image arrives.
 */
package com.ralvelin.thesticker.actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ralvelin.thesticker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the screens with the intents the app builds, and waits for Glide's images. */
final class Screens {

    /** Starts the app as the launcher does: from the manifest's launcher intent. */
    static MainActivity launchHome() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher activity is anything other than MainActivity. A
        // null launcher intent would throw here instead.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The home screen, started once PackLoadTask runs as soon as it is started. */
    static MainActivity loadedHome() {
        // Makes every AsyncTask run on the calling thread when it is executed. It has to come
        // before launchHome so that the task started during setup finishes before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return launchHome();
    }

    /** The intent the home screen starts on a click of tile, with its packs loaded. */
    static Intent clickTile(int tile) {
        MainActivity home = loadedHome();
        home.findViewById(tile).performClick();
        // Gives null if the click started no activity. Robolectric removes the intent it returns,
        // so a second call sees the next one.
        return shadowOf(home).getNextStartedActivity();
    }

    static ParticularActivity packScreen() {
        // Goes through the real home screen, so the pack screen gets the same extras the app puts
        // on its intent.
        return Robolectric.buildActivity(ParticularActivity.class, clickTile(R.id.main_tit_ross)).setup().get();
    }

    /** The intent the pack screen of main_tit_ross starts on a click of the sticker at position. */
    static Intent clickSticker(ParticularActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.pattcular_recy);
        // getChildAt indexes the laid-out children, so position is an adapter position only while
        // the grid is unscrolled and that cell is on screen. Otherwise the click hits null.
        grid.getChildAt(position).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Makes the active network connected, and validated as reaching the internet or not. */
    static void connect(boolean validated) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Arguments are the detailed state, the type, subtype 0, available, and the state.
        // Together they mark the active network as a connected, available wifi network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The capabilities are attached to the active network. With validated false they lack
        // NET_CAPABILITY_VALIDATED, so code that checks for it sees a connection without internet.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Gives the banner stand-in an ad for its next load. */
    static void deliverBanner(String callToAction) {
        NativeBannerAd.deliverNext("Advertiser", "Friends like it", "Sponsored", callToAction);
    }

    /**
     * Checks that the ad of deliverBanner fills the banner in container, and that a click on its
     * title reaches the ad's listener.
     */
    static void assertBanner(Activity screen, int container, NativeBannerAd ad, String callToAction) {
        // The banner view is taken to be the container's first child.
        View banner = ((ViewGroup) screen.findViewById(container)).getChildAt(0);
        assertEquals("Advertiser", ((TextView) banner.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Friends like it", ((TextView) banner.findViewById(R.id.native_ad_social_context)).getText().toString());
        assertEquals("Sponsored", ((TextView) banner.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        Button button = banner.findViewById(R.id.native_ad_call_to_action);
        // An ad without a call to action must leave the button INVISIBLE (not GONE), and then its
        // text is not checked.
        assertEquals(callToAction == null ? View.INVISIBLE : View.VISIBLE, button.getVisibility());
        if (callToAction != null) {
            assertEquals(callToAction, button.getText().toString());
        }

        List<Ad> clicked = new ArrayList<>();
        // Replaces whatever listener the screen set on the ad. Later callbacks from this ad reach
        // only this test listener.
        ad.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
                clicked.add(ad);
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // This passes only if the screen registered the title as clickable. The stub's click
        // handler reads the ad's listener at click time, so the listener set just above receives
        // the click.
        banner.findViewById(R.id.native_ad_title).performClick();
        assertEquals(List.of(ad), clicked);
    }

    /** Waits until Glide, which decodes on its own threads, has set the view's image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so that
        // the result Glide posts there can be applied.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
    }
}
