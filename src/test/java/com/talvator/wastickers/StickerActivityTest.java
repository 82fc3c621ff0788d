/*
 * Drives StickerActivity for one Firestore document at a time and checks what it shows and what
 * its add button does. installWhatsApp decides which pack the whitelist check reports installed,
 * and that choice sets the button's state: enabled to add, disabled once installed, or pointing to
 * this app's store listing when the pack is outdated. open() builds the activity with the document
 * id as its "sticker" extra and idles the looper so that loaded data is bound before the
 * assertions. The last test follows the add flow through the interstitial ad into WhatsApp's
 * enable intent.
 */
package com.talvator.wastickers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Data is loaded before each test, so it is in place before any activity is built.
        TestHosts.loadFirestore();
    }

    private static StickerActivity open(String documentId) {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class,
                new Intent().putExtra("sticker", documentId)).setup().get();
        // Without this idle the document's fields would not yet be bound, and the title and button
        // would still show their initial state.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void packScreenShowsTheDocumentAndThePacksStickers() {
        // Whitelisting "" means pack "1" is reported as not installed, so the button stays
        // available for adding.
        TestHosts.installWhatsApp("com.whatsapp", "");
        StickerActivity activity = open("shapes");

        assertEquals("Shapes", ((TextView) activity.findViewById(R.id.sticker_title)).getText().toString());
        assertEquals("By Talvator", ((TextView) activity.findViewById(R.id.sticker_creator)).getText().toString());
        GridView grid = activity.findViewById(R.id.sticker_images);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Items are asset paths prefixed with the pack folder, e.g. "1/circle.webp".
            assertTrue(((String) grid.getAdapter().getItem(i)).matches("1/\\w+\\.webp"));
        }
        Button button = activity.findViewById(R.id.button_add_sticker);
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.add_to_whatsapp), button.getText().toString());
    }

    @Test
    public void whitelistedPackReadsInstalledAndStaysDisabled() {
        // Document "shapes" maps to pack identifier "1", so this whitelist reports the pack
        // installed.
        TestHosts.installWhatsApp("com.whatsapp", "1");
        Button button = open("shapes").findViewById(R.id.button_add_sticker);

        assertFalse(button.isEnabled());
        assertEquals(button.getContext().getString(R.string.sticker_installed), button.getText().toString());
    }

    @Test
    public void missingDocumentLeavesTheButtonDisabled() {
        TestHosts.installWhatsApp("com.whatsapp", "");
        // No document has id "deleted": the title stays empty and the button is never enabled.
        StickerActivity activity = open("deleted");

        assertEquals("", ((TextView) activity.findViewById(R.id.sticker_title)).getText().toString());
        assertFalse(((Button) activity.findViewById(R.id.button_add_sticker)).isEnabled());
    }

    @Test
    public void outdatedPackOpensTheStoreListing() {
        // Even with the pack whitelisted, the outdated case wins, so the button stays enabled and
        // leads to the store.
        TestHosts.installWhatsApp("com.whatsapp", "1");
        StickerActivity activity = open("outdated");
        Button button = activity.findViewById(R.id.button_add_sticker);

        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.app_outdated), button.getText().toString());
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The listing opened is this app's own package, not WhatsApp's.
        assertEquals("market://details?id=com.talvator.wastickers", started.getDataString());
    }

    @Test
    public void addingAPackShowsTheInterstitialOnceThenAsksWhatsApp() {
        TestHosts.installWhatsApp("com.whatsapp", "");
        StickerActivity activity = open("shapes");
        ShadowActivity shadow = shadowOf(activity);
        Button button = activity.findViewById(R.id.button_add_sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        button.performClick();
        // The first click starts nothing right away; the WhatsApp intent comes only after the
        // looper runs, once the interstitial has been dealt with.
        assertNull(shadow.getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult added = shadow.getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", added.intent.getAction());
        assertEquals("1", added.intent.getStringExtra("sticker_pack_id"));
        // The authority must be the content provider's, or WhatsApp could not read the pack back.
        assertEquals("com.talvator.wastickers.stickercontentprovider",
                added.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Shapes", added.intent.getStringExtra("sticker_pack_name"));

        // The second click starts the intent without any idling, which shows the interstitial is
        // shown only once.
        button.performClick();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK",
                shadow.getNextStartedActivityForResult().intent.getAction());
    }
}
