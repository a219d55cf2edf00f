/*
 * Runs RalveLinProvider through the application's ContentResolver under Robolectric against the
 * bundled assets. It checks the pack list, one pack's file names, that served image bytes equal
 * the asset's, and that an unknown identifier and an unlisted file are both refused.
 */
package com.ralvelin.thesticker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralvelin.thesticker.util.ImagePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class RalveLinProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void listsThePacksInOrder() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(RalveLinProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Column 0 is identifier and column 1 is folder, so each row reads like 2/roses.
                rows.add(cursor.getString(0) + "/" + cursor.getString(1));
            }
        }
        // Expects the seven packs of contents.json, with identifiers 0, 2 and 6 at those same
        // indexes.
        assertEquals(7, rows.size());
        assertEquals("0/stars", rows.get(0));
        assertEquals("2/roses", rows.get(2));
        assertEquals("6/hearts", rows.get(6));
    }

    @Test
    public void listsTheStickerFileNamesOfOnePack() {
        List<String> names = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(Uri.parse("content://" + RalveLinProvider.AUTHORITY), "stickers/3");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        assertEquals(List.of("kisses_1.png", "kisses_2.png", "kisses_3.png"), names);
    }

    @Test
    public void servesTheStickerImageOfTheAsset() throws IOException {
        byte[] served;
        // Reads through the provider's openAssetFile and compares the result with the asset read
        // directly, so any altered or truncated serving fails.
        try (InputStream in = resolver.openInputStream(ImagePaths.getStickerUri("roses", "roses_2.png"))) {
            served = in.readAllBytes();
        }
        byte[] asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("roses/roses_2.png")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, served);
    }

    @Test
    public void refusesUrisItDoesNotKnow() {
        Uri base = Uri.parse("content://" + RalveLinProvider.AUTHORITY);
        // stickers/99 matches the pattern but names no pack, so query throws instead of returning
        // an empty cursor.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.withAppendedPath(base, "stickers/99"), null, null, null, null));
        // kisses_1.png belongs to another pack and is not listed under roses, so the
        // folder-and-file check refuses it.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(ImagePaths.getStickerUri("roses", "kisses_1.png")));
    }
}
