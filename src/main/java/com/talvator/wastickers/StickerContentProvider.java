/*
 * Serves sticker packs from the app's assets to WhatsApp through three URI shapes: metadata and
 * stickers answer query with in-memory cursors, and stickers_asset answers openAssetFile with a
 * descriptor over one asset file. Both query paths go through findPack, which rereads and parses
 * assets/contents.json on every call and picks the pack whose identifier is the URI's last
 * segment. getStickers then turns that pack's stickers array into StickerParcel rows. No state is
 * kept between calls, and every write operation throws.
 */
package com.talvator.wastickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.talvator.wastickers.models.StickerParcel;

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
 * Answers WhatsApp's sticker-pack queries for the packs that the app ships in its assets, as
 * described in assets/contents.json: a pack's metadata, its stickers, and each sticker's file.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Must equal the authority handed to WhatsApp in the enable intent and the one
     * WhitelistProvider compares against in the tests.
     */
    private static final String AUTHORITY = "com.talvator.wastickers.stickercontentprovider";
    private static final int METADATA = 1;
    private static final int STICKERS = 2;
    private static final int STICKERS_ASSET = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each "*" matches exactly one path segment, so an asset URI needs both a pack folder and
        // a file name, e.g. stickers_asset/1/circle.webp.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    /**
     * Order matters: the row built in query fills these columns by position.
     */
    private static final String[] METADATA_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    @Override
    public boolean onCreate() {
        // Nothing is loaded up front; each query reads contents.json afresh, so edits to the asset
        // need no cached state reset.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // Asset URIs are valid for openAssetFile and getType only, so querying one is rejected
        // here along with unmatched URIs.
        if (match != METADATA && match != STICKERS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // For metadata/1 and stickers/1 the identifier is "1"; an unknown identifier gives null
        // rather than an exception.
        JSONObject pack = findPack(uri.getLastPathSegment());
        if (match == METADATA) {
            MatrixCursor cursor = new MatrixCursor(METADATA_COLUMNS);
            // An unknown pack yields a cursor with the columns but zero rows, which is what
            // unknownPackGivesNoRows expects.
            if (pack != null) {
                // The tray image file name is reported as the icon and the store link is built
                // from this app's package name; the last five columns are always empty strings.
                cursor.addRow(new Object[]{pack.optString("identifier"), pack.optString("name"),
                        pack.optString("publisher"), pack.optString("tray_image_file"),
                        "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(),
                        "", "", "", "", ""});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
        // A null pack makes getStickers return an empty list, so the stickers cursor is then empty
        // too.
        for (StickerParcel sticker : getStickers(pack)) {
            // Emojis are sent as one comma-joined string, e.g. ["a", "b"] becomes "a,b".
            cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // For stickers_asset/1/circle.webp the segments are [stickers_asset, 1, circle.webp],
        // giving asset path "1/circle.webp".
        List<String> segments = uri.getPathSegments();
        try {
            // openFd works only on assets stored uncompressed; any IOException is rethrown as
            // FileNotFoundException, the only checked exception this override may declare.
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Chosen by extension alone: names ending in ".png" are image/png and every other
                // name is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * The pack with that identifier from assets/contents.json, or null when there is none.
     */
    private JSONObject findPack(String identifier) {
        // The Scanner uses the start-of-input anchor as its delimiter, so next() returns the whole
        // stream as a single token.
        try (InputStream in = getContext().getAssets().open("contents.json")) {
            JSONArray packs = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("sticker_packs");
            for (int i = 0; i < packs.length(); i++) {
                // getString throws for a pack without an identifier, which ends up as the
                // IllegalStateException below; with duplicate identifiers the first pack wins.
                if (packs.getJSONObject(i).getString("identifier").equals(identifier)) {
                    return packs.getJSONObject(i);
                }
            }
            return null;
        } catch (IOException | JSONException e) {
            // Read and parse failures become unchecked because query cannot declare checked
            // exceptions.
            throw new IllegalStateException("Could not read contents.json", e);
        }
    }

    /**
     * Builds one StickerParcel per entry of the pack's stickers array, keeping the array's order,
     * from its image_file and emojis values.
     */
    private static List<StickerParcel> getStickers(JSONObject pack) {
        List<StickerParcel> stickers = new ArrayList<>();
        JSONArray items = pack == null ? new JSONArray() : pack.optJSONArray("stickers");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONArray emojiArray = item.optJSONArray("emojis");
            List<String> emojis = new ArrayList<>();
            for (int j = 0; j < emojiArray.length(); j++) {
                emojis.add(emojiArray.optString(j));
            }
            stickers.add(new StickerParcel(item.optString("image_file"), emojis));
        }
        return stickers;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only; insert, delete and update always throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
