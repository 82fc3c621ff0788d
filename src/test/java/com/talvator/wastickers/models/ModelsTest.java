/*
 * Checks three model behaviours under Robolectric: Sticker's outdated test against the app's
 * version code, Sticker's validity and its millisecond-to-second timestamp, and StickerParcel's
 * round trip through a Parcel.
 */
package com.talvator.wastickers.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void stickerIsOutdatedOnlyAboveTheAppsVersionCode() {
        Context context = RuntimeEnvironment.getApplication();
        // The final argument is the version code; this test needs the app's own version code to be
        // at least 1 and below 2.
        Sticker sticker = new Sticker("Shapes", "tray.png", 5, new Date(), "1", "Talvator", true, 2);
        assertTrue(sticker.isOutdated(context));
        sticker.setVersionCode(1);
        assertFalse(sticker.isOutdated(context));
    }

    @Test
    public void stickerNeedsTitleAndImageAndDatesInSeconds() {
        // 1,500,999 ms is 1500.999 s, and the timestamp truncates it to 1500.
        Sticker sticker = new Sticker("Shapes", "tray.png", 5, new Date(1_500_999L), "1", "Talvator", true, 1);
        assertTrue(sticker.isValid());
        assertEquals(1500L, sticker.getUnixTimestamp());
        sticker.setImage(null);
        // A null image or a null title each makes the sticker invalid.
        assertFalse(sticker.isValid());
        sticker.setImage("tray.png");
        sticker.setTitle(null);
        assertFalse(sticker.isValid());
    }

    @Test
    public void stickerParcelSurvivesAParcel() {
        StickerParcel sticker = new StickerParcel("circle.webp", Arrays.asList("🔴", "😀"));
        sticker.setSize(844);
        Parcel parcel = Parcel.obtain();
        sticker.writeToParcel(parcel, 0);
        // Resetting the position before reading is required, or createFromParcel would start at
        // the end of the written data.
        parcel.setDataPosition(0);

        StickerParcel copy = StickerParcel.CREATOR.createFromParcel(parcel);
        assertEquals("circle.webp", copy.getImageFileName());
        assertEquals(Arrays.asList("🔴", "😀"), copy.getEmojis());
        // The size field is read directly, so it must stay visible to this package.
        assertEquals(844, copy.size);
    }
}
