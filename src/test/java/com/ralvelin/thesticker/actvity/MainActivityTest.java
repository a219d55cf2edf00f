/*
 * Tests the home screen with its background pack loading held back: the AsyncTask executor is
 * swapped for a list, so each test chooses when loading completes. It checks that tiles and the
 * banner view open packs only after loading, that banner ads are requested only online, and that a
 * loaded interstitial is shown on a tile click and then replaced.
 */
package com.ralvelin.thesticker.actvity;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.util.AnalyticsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** PackLoadTask's background work, held until finishLoading runs it. */
    private final List<Runnable> loads = new ArrayList<>();

    @Before
    public void holdPackLoading() {
        // Robolectric's paused AsyncTask shadow hands each background job to this executor, which
        // only records it; nothing runs until finishLoading.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
    }

    private void finishLoading() {
        for (Runnable load : loads) {
            load.run();
        }
        // Running the jobs queues their results on the main looper; idling it delivers them so the
        // activity sees the loaded packs.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startLoadsThePacksOfContentsJsonInOrder() throws Exception {
        MainActivity activity = Screens.launchHome();
        finishLoading();

        // packs is private, so the test reads it by reflection; renaming the field breaks this
        // test at runtime, not at compile time.
        Field field = MainActivity.class.getDeclaredField("packs");
        field.setAccessible(true);
        List<LoveBeanList> packs = (List<LoveBeanList>) field.get(activity);
        // The expected values come from parsing contents.json independently, so each pack's
        // identifier, folder and ordered file names must match the asset exactly.
        JSONArray expected = new JSONObject(new Scanner(activity.getAssets().open("contents.json"), "UTF-8")
                .useDelimiter("\\A").next()).getJSONArray("sticker_packs");
        assertEquals(7, packs.size());
        for (int i = 0; i < expected.length(); i++) {
            JSONObject pack = expected.getJSONObject(i);
            assertEquals(pack.getString("identifier"), packs.get(i).identifier);
            assertEquals(pack.getString("folder"), packs.get(i).folder);
            JSONArray stickers = pack.getJSONArray("stickers");
            assertEquals(stickers.length(), packs.get(i).stickers.size());
            for (int j = 0; j < stickers.length(); j++) {
                assertEquals(stickers.getString(j), packs.get(i).stickers.get(j).fileName);
            }
        }
    }

    @Test
    public void tileOpensItsPackOnlyOnceThePacksHaveLoaded() {
        MainActivity activity = Screens.launchHome();
        // Before loading finishes, the tile click starts nothing.
        activity.findViewById(R.id.main_tit_ross).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        finishLoading();
        activity.findViewById(R.id.main_tit_ross).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticularActivity.class.getName(), started.getComponent().getClassName());
        LoveBeanList pack = started.getParcelableExtra(AnalyticsHelper.EXTRA_PACK);
        // The main_tit_ross tile maps to the pack with identifier 2, which the provider test lists
        // with the roses folder.
        assertEquals("2", pack.identifier);
    }

    @Test
    public void requestsABannerOnlyWhenOnlineAndFillsItFromTheAd() {
        Screens.connect(false);
        assertNull(Screens.launchHome().bannerAd);

        Screens.connect(true);
        Screens.deliverBanner("Install");
        MainActivity home = Screens.launchHome();
        Screens.assertBanner(home, R.id.native_banner_ad_container, home.bannerAd, "Install");
    }

    @Test
    public void withNoBannerToDeliverTheHomeScreenWorksOn() {
        Screens.connect(true);
        MainActivity home = Screens.loadedHome();
        // The ad object exists because the device was online, but with nothing delivered its
        // container stays empty, and the banner view still opens pack 6.
        assertNotNull(home.bannerAd);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_banner_ad_container)).getChildCount());

        home.findViewById(R.id.main_banner).performClick();
        assertEquals("6", shadowOf(home).getNextStartedActivity().<LoveBeanList>getParcelableExtra(AnalyticsHelper.EXTRA_PACK).identifier);
    }

    @Test
    public void loadedInterstitialIsShownAfterATileClickAndTheNextOneLoaded() {
        InterstitialAd.deliver(2);
        MainActivity home = Screens.loadedHome();
        assertTrue(home.interstitialAd.isLoaded());

        home.findViewById(R.id.main_deta_love).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("4", started.<LoveBeanList>getParcelableExtra(AnalyticsHelper.EXTRA_PACK).identifier);
        // deliver(0) reporting 0 means both deliveries were consumed: one by the ad shown on the
        // click and one by the reload that isLoaded then confirms.
        assertEquals(0, InterstitialAd.deliver(0));
        assertTrue(home.interstitialAd.isLoaded());
    }
}
