/*
 * Turns provider cursors into model objects and builds provider uris. fetchPacks returns packs
 * with null stickers, which fetchStickers fills by asking stickers/<identifier> for the pack's
 * file names. Both read columns by the provider's column-name constants and close their cursor
 * even when reading throws.
 */
package com.ralvelin.thesticker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralvelin.thesticker.LoveBean;
import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.RalveLinProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packs and stickers that RalveLinProvider serves, and builds its image uris.
 */
public class ImagePaths {

    /** The packs of a cursor over RalveLinProvider.CONTENT_URI, without their stickers. Closes it. */
    public static ArrayList<LoveBeanList> fetchPacks(Cursor cursor) {
        ArrayList<LoveBeanList> packs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the
                // column, so a cursor of another shape fails instead of reading the wrong column.
                packs.add(new LoveBeanList(
                        cursor.getString(cursor.getColumnIndexOrThrow(RalveLinProvider.IDENTIFIER)),
                        cursor.getString(cursor.getColumnIndexOrThrow(RalveLinProvider.FOLDER))));
            }
        } finally {
            cursor.close();
        }
        return packs;
    }

    /** The stickers of a pack, asked of the provider by the pack's identifier. */
    public static List<LoveBean> fetchStickers(Context context, LoveBeanList pack) {
        Cursor cursor = context.getContentResolver().query(
                providerUri(RalveLinProvider.STICKERS, pack.identifier), null, null, null, null);
        List<LoveBean> stickers = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                stickers.add(new LoveBean(cursor.getString(cursor.getColumnIndexOrThrow(RalveLinProvider.FILE_NAME))));
            }
        } finally {
            cursor.close();
        }
        return stickers;
    }

    /** The provider's uri of the image fileName in the pack folder. */
    public static Uri getStickerUri(String folder, String fileName) {
        return providerUri(RalveLinProvider.STICKERS_ASSET, folder, fileName);
    }

    private static Uri providerUri(String... segments) {
        Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(RalveLinProvider.AUTHORITY);
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build();
    }
}
