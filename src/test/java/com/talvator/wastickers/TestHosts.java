/*
 * Test helpers that prepare the host state the app reads. loadFirestore copies a JSON file into
 * Firestore documents, turning relative day counts into dates. installWhatsApp registers a
 * WhatsApp package and, if asked, a whitelist provider under that package's authority, which
 * reports one pack identifier as whitelisted. AssetRootList is a Robolectric shadow that makes the
 * root asset listing match a device's.
 */
package com.talvator.wastickers;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the app's host hands it here: the Firestore stand-in's data, WhatsApp as a plain stand-in, and
 * the asset listing of a device.
 */
public final class TestHosts {
    /**
     * The L suffix makes the final multiplication long, which protects later products such as days
     * × DAY_MILLIS from int overflow.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private TestHosts() {
    }

    /**
     * Puts stubs/firestore-data.json into the Firestore stand-in; createdAt is given there in days
     * from now.
     */
    public static void loadFirestore() throws Exception {
        // The path is relative to the working directory the tests run in; the "stickers" object
        // maps document ids to field objects.
        JSONObject documents = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/firestore-data.json")),
                StandardCharsets.UTF_8)).getJSONObject("stickers");
        for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject fields = documents.getJSONObject(id);
            Map<String, Object> data = new HashMap<>();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // createdAt is a day offset: -2 becomes a Date two days before now, so the
                // newest-first order stays the same whatever day the tests run. Other values are
                // put in as JSON parsing returned them.
                data.put(key, key.equals("createdAt")
                        ? new Date(System.currentTimeMillis() + fields.getLong(key) * DAY_MILLIS) : fields.get(key));
            }
            // Documents go into the "stickers" collection under the JSON keys as ids; set() is not
            // awaited here.
            FirebaseFirestore.getInstance().collection("stickers").document(id).set(data);
        }
    }

    /**
     * Installs a WhatsApp variant. Unless whitelistedPack is null, it gets its whitelist provider,
     * which reports that pack identifier of this app whitelisted and no other.
     */
    public static void installWhatsApp(String packageName, String whitelistedPack) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);
        // With null the package is installed but has no provider, so nothing can report any pack
        // as whitelisted.
        if (whitelistedPack != null) {
            ProviderInfo providerInfo = new ProviderInfo();
            // The authority is derived from the package name, so each WhatsApp variant answers at
            // its own authority.
            providerInfo.authority = packageName + ".provider.sticker_whitelist_check";
            providerInfo.packageName = packageName;
            providerInfo.name = WhitelistProvider.class.getName();
            packageManager.addOrUpdateProvider(providerInfo);
            // The provider is created with providerInfo so that it is registered under that
            // authority, and the field is set on that same instance.
            Robolectric.buildContentProvider(WhitelistProvider.class).create(providerInfo).get().whitelistedPack = whitelistedPack;
        }
    }

    /** WhatsApp's whitelist check, as a plain stand-in. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Set by installWhatsApp right after creation; it must not be null by the time query runs.
         */
        String whitelistedPack;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Whitelisted only when the request names this app's provider authority and exactly
            // the set identifier, e.g. whitelistedPack "1" with identifier "1"; "" matches only an
            // empty identifier.
            boolean whitelisted = "com.talvator.wastickers.stickercontentprovider".equals(uri.getQueryParameter("authority"))
                    && whitelistedPack.equals(uri.getQueryParameter("identifier"));
            // Always one row with one "result" column holding 1 or 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{whitelisted ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Robolectric lists every asset path under the assets root, where a device lists the root's own
     * entries (folder "1", not "1/circle.webp"). Registered in robolectric.properties.
     */
    @Implements(AssetManager.class)
    public static class AssetRootList extends ShadowArscAssetManager14 {

        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
            return path.isEmpty() && names != null
                    ? Arrays.stream(names).map(name -> name.split("/")[0]).distinct().toArray(String[]::new) : names;
        }
    }
}
