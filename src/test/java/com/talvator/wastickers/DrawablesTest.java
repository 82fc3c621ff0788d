/*
 * Checks two drawable helpers in isolation under Robolectric: StickerAdapter's fixed two-item list
 * of launcher drawables, and LatestFragment.DrawableToBitmap's handling of bitmap-backed and
 * sizeless drawables.
 */
package com.talvator.wastickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.talvator.wastickers.adapters.StickerAdapter;
import com.talvator.wastickers.fragments.LatestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {
    /**
     * The Robolectric application is created fresh for each test, so this context is never shared
     * between tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stickerAdapterShowsItsTwoDrawables() {
        StickerAdapter adapter = new StickerAdapter(context);
        // The adapter is expected to hold exactly the two launcher drawables, in
        // background-then-foreground order.
        assertEquals(2, adapter.getCount());
        int[] drawables = {R.drawable.ic_launcher_background, R.drawable.ic_launcher_foreground};
        for (int i = 0; i < drawables.length; i++) {
            ImageView view = (ImageView) adapter.getView(i, null, null);
            // getCreatedFromResId identifies the resource an inflated drawable came from, so the
            // check holds even though each view gets a new drawable instance.
            assertEquals(drawables[i], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void drawableToBitmapKeepsABitmapAndSizesOthers() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // assertSame requires the drawable's own bitmap to be returned unchanged, not a copy.
        assertSame(bitmap, LatestFragment.DrawableToBitmap(new BitmapDrawable(context.getResources(), bitmap)));

        // A ColorDrawable has no intrinsic size (reported as -1), so the helper must fall back to
        // a 1x1 bitmap instead of failing on a zero or negative size.
        Bitmap sizeless = LatestFragment.DrawableToBitmap(new ColorDrawable(Color.RED));
        assertEquals(1, sizeless.getWidth());
        assertEquals(1, sizeless.getHeight());
    }
}
