/*
 * Starts MainActivity over the loaded Firestore data and checks the latest-packs list: its row
 * count and order, the per-row badge and title, and the intents its clicks start. setUp runs
 * before each test, so every test gets a freshly built activity with the looper already idled.
 */
package com.talvator.wastickers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tall h1200dp screen lets all four rows be laid out, because findViewHolderForAdapterPosition
 * has no holder for rows off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestHosts.loadFirestore();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets the posted Firestore results reach the adapters before any
        // assertion reads them.
        shadowOf(getMainLooper()).idle();
        // Each fragment's view takes the id of its <fragment> tag.
        list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.latest).getView();
    }

    @Test
    public void startShowsTheLatestPacksAndAPopularSticker() {
        // Four of the data's documents are expected to pass the list's filter; the popular image
        // must be showing a drawable 512 pixels wide.
        assertEquals(4, list.getAdapter().getItemCount());
        ImageView popular = (ImageView) activity.getSupportFragmentManager().findFragmentById(R.id.popular).getView();
        assertEquals(512, popular.getDrawable().getIntrinsicWidth());
    }

    private View item(int position) {
        // Yields a NullPointerException instead of a view when the row at that position is not
        // laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void latestListShowsEnabledPastPacksNewestFirst() {
        FirestoreRecyclerAdapter<?, ?> adapter = (FirestoreRecyclerAdapter<?, ?>) list.getAdapter();
        // Adapter order is the query's order, newest first; "outdated" is last.
        String[] ids = {"shapes", "telegram", "classic", "outdated"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], adapter.getSnapshots().getSnapshot(i).getId());
        }
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.sticker_new).getVisibility());
        assertEquals(View.GONE, item(2).findViewById(R.id.sticker_new).getVisibility());
        assertEquals("Shapes", ((TextView) item(0).findViewById(R.id.sticker_title)).getText().toString());
        // The second row shows a string resource in place of its document title.
        assertEquals(activity.getString(R.string.download_telegram),
                ((TextView) item(1).findViewById(R.id.sticker_title)).getText().toString());
        // A recycled row that showed a new pack hides the badge for an older one.
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(recycled, 2);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.sticker_new).getVisibility());
    }

    @Test
    public void clickingAPackOpensItAndTelegramOpensTheStore() {
        item(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call below sees only
        // the second click's intent.
        Intent pack = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("shapes", pack.getStringExtra("sticker"));

        item(1).performClick();
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertNotNull(telegram);
        // The second row's click opens a store listing by market URI rather than the pack screen.
        assertEquals("market://details?id=org.telegram.messenger", telegram.getDataString());
    }
}
