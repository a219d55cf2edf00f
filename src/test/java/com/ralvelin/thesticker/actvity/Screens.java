package com.ralvelin.thesticker.actvity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ralvelin.thesticker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The intent the home screen starts on a click of tile, with its packs loaded. */
    static Intent clickTile(int tile) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = launchHome();
        home.findViewById(tile).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The intent the pack screen of main_tit_ross starts on a click of the sticker at position. */
    static Intent clickSticker(int position) {
        ParticularActivity screen = Robolectric.buildActivity(ParticularActivity.class,
                clickTile(R.id.main_tit_ross)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.pattcular_recy);
        grid.getChildAt(position).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits until Glide, which decodes on its own threads, has set the view's image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
    }
}
