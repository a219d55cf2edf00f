/*
 * Checks the pack screen opened for the roses pack: a three-column grid of its stickers, back
 * finishing the screen, a sticker click opening the preview with the pack and the tapped position,
 * and the interstitial shown and then reloaded.
 */
package com.ralvelin.thesticker.actvity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.util.AnalyticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParticularActivityTest {

    @Test
    public void showsThePackInThreeColumnsAndBackFinishes() throws InterruptedException {
        ParticularActivity screen = Screens.packScreen();
        RecyclerView grid = screen.findViewById(R.id.pattcular_recy);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three children fill exactly one row of the three columns.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            Screens.awaitImage((ImageView) grid.getChildAt(i));
        }

        screen.findViewById(R.id.pattcular_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stickerClickOpensThePreviewAtItsPosition() {
        Intent started = Screens.clickSticker(Screens.packScreen(), 1);
        assertEquals(LookOverActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.<LoveBeanList>getParcelableExtra(AnalyticsHelper.EXTRA_PACK).identifier);
        // Position 1 is the second sticker; the default of -1 makes a missing extra fail the
        // check.
        assertEquals(1, started.getIntExtra(AnalyticsHelper.EXTRA_POSITION, -1));
    }

    @Test
    public void loadedInterstitialIsShownAfterAStickerClickAndTheNextOneLoaded() {
        Intent pack = Screens.clickTile(R.id.main_tit_ross);
        // The ad is delivered after the home screen has been left and before the pack screen is
        // built, so this screen's own request receives it.
        InterstitialAd.deliver(2);
        ParticularActivity screen = Robolectric.buildActivity(ParticularActivity.class, pack).setup().get();
        assertTrue(screen.interstitialAd.isLoaded());

        Intent started = Screens.clickSticker(screen, 0);
        assertEquals(LookOverActivity.class.getName(), started.getComponent().getClassName());
        // 0 left means the ad shown on the click and the reload after it used both deliveries.
        assertEquals(0, InterstitialAd.deliver(0));
        assertTrue(screen.interstitialAd.isLoaded());
    }
}
