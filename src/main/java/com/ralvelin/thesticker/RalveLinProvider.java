/*
 * Parses the pack list once, lazily, from the sticker_packs array of the assets JSON. It answers
 * three kinds of uri through one UriMatcher: a two-column cursor of packs, a one-column cursor of
 * one pack's file names, or an asset file descriptor for one image. onCreate must register the
 * patterns before any query, and every read goes through the synchronized getPacks, so the shared
 * list is built once. Insert, delete and update always throw.
 */
package com.ralvelin.thesticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Read-only provider of the sticker packs listed in assets/contents.json: CONTENT_URI lists the
 * packs, stickers/&lt;identifier&gt; lists a pack's sticker file names and
 * stickers_asset/&lt;folder&gt;/&lt;file&gt; serves the image at assets/&lt;folder&gt;/&lt;file&gt;.
 */
public class RalveLinProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ralvelin.thesticker.stickercontentprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/packs");
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";
    public static final String IDENTIFIER = "identifier";
    public static final String FOLDER = "folder";
    public static final String FILE_NAME = "file_name";

    /**
     * These are the match codes for the three patterns; any other uri matches NO_MATCH.
     */
    private static final int PACKS = 1;
    private static final int PACK_STICKERS = 2;
    private static final int STICKER_ASSET = 3;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private List<LoveBeanList> packs;

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "packs", PACKS);
        // Each * matches exactly one path segment, so stickers/3 matches but stickers/3/x does
        // not, and the asset pattern needs both a folder segment and a file segment.
        matcher.addURI(AUTHORITY, STICKERS + "/*", PACK_STICKERS);
        matcher.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKER_ASSET);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        // Rows come out in the order of the JSON array, which is the order the packs list keeps.
        if (match == PACKS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{IDENTIFIER, FOLDER});
            for (LoveBeanList pack : getPacks()) {
                cursor.addRow(new Object[]{pack.identifier, pack.folder});
            }
            return cursor;
        }
        if (match == PACK_STICKERS) {
            for (LoveBeanList pack : getPacks()) {
                // The last segment is compared with each identifier in turn. An identifier found
                // in no pack falls out of both loops to the IllegalArgumentException below, just
                // like an unmatched uri.
                if (pack.identifier.equals(uri.getLastPathSegment())) {
                    MatrixCursor cursor = new MatrixCursor(new String[]{FILE_NAME});
                    for (LoveBean sticker : pack.stickers) {
                        cursor.addRow(new Object[]{sticker.fileName});
                    }
                    return cursor;
                }
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) == STICKER_ASSET) {
            // Segment 0 is stickers_asset, segment 1 the folder and segment 2 the file name.
            List<String> segments = uri.getPathSegments();
            for (LoveBeanList pack : getPacks()) {
                for (LoveBean sticker : pack.stickers) {
                    // Only a file listed in that folder's pack is served: roses/kisses_1.png is
                    // refused even though a kisses_1.png asset exists, because that name is not in
                    // the roses pack's list.
                    if (pack.folder.equals(segments.get(1)) && sticker.fileName.equals(segments.get(2))) {
                        try {
                            return getContext().getAssets().openFd(pack.folder + "/" + sticker.fileName);
                        } catch (IOException e) {
                            // The IOException is converted so callers get the
                            // FileNotFoundException that openAssetFile declares, carrying the
                            // asset manager's message.
                            throw new FileNotFoundException(e.getMessage());
                        }
                    }
                }
            }
        }
        throw new FileNotFoundException("Unknown URI: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Only image uris get a type; the two list uris report none.
        return matcher.match(uri) == STICKER_ASSET ? "image/png" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The sticker packs are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The sticker packs are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The sticker packs are read-only");
    }

    /** Reads assets/contents.json once. */
    private synchronized List<LoveBeanList> getPacks() {
        // A failed read throws and leaves packs null, so the next call tries the asset again.
        if (packs == null) {
            try (InputStream in = getContext().getAssets().open("contents.json")) {
                // The \\A delimiter makes the Scanner return the whole stream as one token, which
                // is then parsed as a single JSON object.
                JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getJSONArray("sticker_packs");
                List<LoveBeanList> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    LoveBeanList pack = new LoveBeanList(item.getString(IDENTIFIER), item.getString(FOLDER));
                    JSONArray files = item.getJSONArray(STICKERS);
                    List<LoveBean> stickers = new ArrayList<>();
                    for (int j = 0; j < files.length(); j++) {
                        stickers.add(new LoveBean(files.getString(j)));
                    }
                    pack.setStickers(stickers);
                    list.add(pack);
                }
                packs = list;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read contents.json", e);
            }
        }
        return packs;
    }
}
