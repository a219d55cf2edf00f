/*
 * Drives the sticker preview screen under Robolectric, opening it with the intent that a click on
 * the second sticker of the pack screen produces. It fakes installed messengers through the shadow
 * PackageManager and checks which share targets the grid offers. It also follows the
 * storage-permission request across a recreate, and verifies that a share copies the image to
 * external storage and starts a chooser whose send intent streams the same bytes.
 */
package com.ralvelin.thesticker.actvity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvelin.thesticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LookOverActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each package added to the shadow PackageManager makes getPackageInfo find it, so an
     * installation check by package name succeeds.
     */
    private void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** The preview of the second roses sticker, opened from the pack screen. */
    private LookOverActivity openPreview() {
        return openPreview(Screens.clickSticker(Screens.packScreen(), 1));
    }

    private LookOverActivity openPreview(Intent intent) {
        return Robolectric.buildActivity(LookOverActivity.class, intent).setup().get();
    }

    private static List<String> shownNames(LookOverActivity screen) {
        GridView grid = screen.findViewById(R.id.main_apps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.card_name)).getText().toString());
        }
        return names;
    }

    private static void tapTarget(LookOverActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.main_apps);
        // The position is passed as both position and id, which is what the grid's item click
        // listener receives.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void showsTheStickerAndBackFinishes() throws InterruptedException {
        LookOverActivity screen = openPreview();
        Screens.awaitImage(screen.findViewById(R.id.pic_photo));

        screen.findViewById(R.id.lovepic_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requestsItsBannerOnlyWhenOnline() {
        // Offline, the screen never creates a banner ad, so bannerAd stays null.
        Screens.connect(false);
        assertNull(openPreview().bannerAd);

        Screens.connect(true);
        // The pack screen is built and left before deliverBanner, so the banner set up next can
        // only reach the preview opened afterwards.
        Intent preview = Screens.clickSticker(Screens.packScreen(), 1);
        Screens.deliverBanner(null);
        LookOverActivity screen = openPreview(preview);
        Screens.assertBanner(screen, R.id.pattcular_banner_ad_container, screen.bannerAd, null);
    }

    @Test
    public void offersTheInstalledMessengersInOrderAtMostFour() {
        // These are installed in a different order from allApps, yet shown in allApps order: its
        // first, third and eighth entries.
        install("com.whatsapp", "org.telegram.messenger", "com.facebook.katana");
        assertEquals(List.of("Facebook", "Telegram", "WhatsApp"), shownNames(openPreview()));

        // Six of the eight are now installed; only the first four in allApps order are shown, so
        // the seventh and eighth entries are left out although installed.
        install("com.skype.raider", "com.viber.voip", "com.snapchat.android");
        assertEquals(List.of("Facebook", "Telegram", "Skype", "Viber Messenger"), shownNames(openPreview()));
    }

    /** Checks that screen has copied the sticker out and started a chooser sharing it to packageName. */
    private void assertShared(LookOverActivity screen, String packageName) throws IOException {
        // The copy lands under the external storage root, in a path built from the pack folder and
        // the file name.
        File copy = new File(Environment.getExternalStorageDirectory(), "The Sticker/roses/roses_2.png");
        byte[] asset = app.getAssets().open("roses/roses_2.png").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(packageName, send.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvelin.thesticker",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes from a different authority than RalveLinProvider's, and reading it must
        // give the asset's exact bytes.
        assertEquals("com.ralvelin.thesticker.provider", stream.getAuthority());
        assertArrayEquals(asset, app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void sharesTheStickerOnceStorageAccessIsGranted() throws IOException {
        install("org.telegram.messenger", "com.whatsapp");
        ActivityController<LookOverActivity> controller = Robolectric.buildActivity(LookOverActivity.class,
                Screens.clickSticker(Screens.packScreen(), 1)).setup();
        // Without the storage permission, tapping the first target asks for the permission instead
        // of sharing.
        tapTarget(controller.get(), 0);

        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The permission dialog is itself a started activity. Taking it here empties the queue, so
        // the assertNull after the denial sees only what the denial starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // Rotated while the permission dialog shows: the new screen still shares to the tapped app.
        LookOverActivity screen = controller.recreate().get();
        // A denial starts nothing. The later grant on the same request code shares to the app
        // tapped before the recreate, position 0, which is the first installed app in allApps
        // order.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertShared(screen, "org.telegram.messenger");

        // With the permission already held, a tap starts the share at once without any request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapTarget(screen, 1);
        assertShared(screen, "com.whatsapp");
    }
}
