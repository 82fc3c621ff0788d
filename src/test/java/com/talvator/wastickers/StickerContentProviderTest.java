/*
 * Reads the shipped pack back through a ContentResolver, the way WhatsApp would: metadata for pack
 * "1", a stickers listing compared in order with the .webp files in asset folder "1", one asset
 * descriptor and its MIME type. A second test checks that an unknown pack identifier gives empty
 * cursors and no exception.
 */
package com.talvator.wastickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    /**
     * Built from the provider's authority, so it breaks if that authority changes.
     */
    private static final String BASE = "content://com.talvator.wastickers.stickercontentprovider/";

    @Test
    public void whatsAppReadsTheShippedPack() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        try (Cursor metadata = resolver.query(Uri.parse(BASE + "metadata/1"), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            // Exactly one row, and only for a known pack.
            assertEquals(1, metadata.getCount());
            assertEquals("1", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Shapes", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Talvator", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        List<String> webpFiles = new ArrayList<>();
        // The listing of folder "1" is the expected set of sticker files; non-webp entries such as
        // the tray image are skipped.
        for (String file : RuntimeEnvironment.getApplication().getAssets().list("1")) {
            if (file.endsWith(".webp")) {
                webpFiles.add(file);
            }
        }
        List<String> listed = new ArrayList<>();
        try (Cursor stickers = resolver.query(Uri.parse(BASE + "stickers/1"), null, null, null, null)) {
            while (stickers.moveToNext()) {
                listed.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
                // Each sticker must carry at least one emoji, since the joined string would
                // otherwise be empty.
                assertTrue(stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")).length() > 0);
            }
        }
        // List equality also compares order, so the stickers in contents.json must appear in the
        // same order as the asset listing.
        assertEquals(webpFiles, listed);
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(Uri.parse(BASE + "stickers_asset/1/circle.webp"), "r")) {
            // A positive length shows the asset was opened through openFd, which works only on
            // uncompressed assets.
            assertTrue(file.getLength() > 0);
        }
        // The MIME type here comes from the file extension, not from the file's contents.
        assertEquals("image/webp", resolver.getType(Uri.parse(BASE + "stickers_asset/1/circle.webp")));
    }

    @Test
    public void unknownPackGivesNoRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Pack "9" is not in contents.json; both queries must still return cursors rather than
        // throw.
        try (Cursor metadata = resolver.query(Uri.parse(BASE + "metadata/9"), null, null, null, null);
             Cursor stickers = resolver.query(Uri.parse(BASE + "stickers/9"), null, null, null, null)) {
            assertEquals(0, metadata.getCount());
            assertEquals(0, stickers.getCount());
        }
    }
}
