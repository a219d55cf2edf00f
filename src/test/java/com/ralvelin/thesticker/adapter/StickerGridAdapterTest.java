/*
 * Checks StickerGridAdapter inside a real RecyclerView. It loads the fifth pack and its stickers
 * through the app's provider and ImagePaths, then lays the grid out three columns wide. Each cell
 * must be an ImageView of the size and padding given to the adapter. Each must also have tried to
 * load the content uri of its sticker, which is read back from the ImageView log tag. A click on
 * the third cell must reach the adapter's listener with position 2.
 */
package com.ralvelin.thesticker.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.RalveLinProvider;
import com.ralvelin.thesticker.util.ImagePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// In native graphics ImageView asks the provider for the image (legacy graphics throws). Robolectric
// cannot decode from the provider's file descriptor, so ImageView logs the uri it could not show.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGridAdapterTest {

    @Test
    public void showsSquareCellsAndReportsClickedPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // get(4) assumes the provider returns at least five packs. The stickers are fetched
        // separately and set on the pack before the adapter sees it.
        LoveBeanList pack = ImagePaths.fetchPacks(activity.getContentResolver()
                .query(RalveLinProvider.CONTENT_URI, null, null, null, null)).get(4);
        pack.setStickers(ImagePaths.fetchStickers(activity, pack));

        // 120 is the cell width and height, and 10 the padding, as the assertions below check.
        StickerGridAdapter adapter = new StickerGridAdapter(activity.getLayoutInflater(), 120, 10, pack);
        List<Integer> clicked = new ArrayList<>();
        adapter.listener = clicked::add;
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Lets the pending layout pass run, so the grid has created and bound its cells before
        // they are counted.
        shadowOf(getMainLooper()).idle();

        // Exactly three cells are expected.
        assertEquals(3, grid.getChildCount());
        List<String> shownUris = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImageView")) {
            shownUris.add(item.msg);
        }
        for (int i = 0; i < 3; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            assertEquals(120, cell.getLayoutParams().width);
            assertEquals(120, cell.getLayoutParams().height);
            assertEquals(10, cell.getPaddingLeft());
            assertEquals(10, cell.getPaddingBottom());
            // Each cell's sticker i is matched against the uri ImagePaths builds for "love" and
            // that sticker's file name.
            assertTrue(shownUris.contains("Unable to open content: "
                    + ImagePaths.getStickerUri("love", pack.stickers.get(i).fileName)));
        }
        grid.getChildAt(2).performClick();
        assertEquals(List.of(2), clicked);
    }
}
