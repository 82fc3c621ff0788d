/*
 * Asks the messaging apps whether a sticker pack identifier has been whitelisted. It queries a
 * content provider in each of the two packages named by the constants. The authority is built from
 * the package name plus a fixed suffix, and the query passes this app's provider authority and the
 * pack identifier. A package that is not installed or is disabled counts as a yes. The result is
 * true only when both packages say yes, and any exception gives false.
 */
package com.talvator.wastickers.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

public class WhitelistCheck {
    private static final String IDENTIFIER_QUERY_PARAM = "identifier";
    private static final String AUTHORITY_QUERY_PARAM = "authority";
    /**
     * Appended to a package name to form the provider authority, e.g. the consumer package plus
     * this suffix.
     */
    private static String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static String QUERY_PATH = "is_whitelisted";
    private static String QUERY_RESULT_COLUMN_NAME = "result";

    private static String STICKER_APP_AUTHORITY = "com.talvator.wastickers.stickercontentprovider";
    private static String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    private static String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";


    /**
     * check whether the sticker pack is white listed
     *
     * @param context    context
     * @param identifier identifier of the pack to check
     * @return true if the sticker is whitelisted, false otherwise.
     */
    public static boolean isWhitelisted(@NonNull Context context, @NonNull String identifier) {
        try {
            boolean isWhitelistedWA = isWhitelistedFromProvider(context, identifier, CONSUMER_WHATSAPP_PACKAGE_NAME);
            boolean isWhitelistedBusiness = isWhitelistedFromProvider(context, identifier, SMB_WHATSAPP_PACKAGE_NAME);

            // Both answers must be true. If neither package is installed, both calls return true
            // and so does this method.
            return isWhitelistedWA && isWhitelistedBusiness;
        } catch (Exception e) {
            // Any failure in either query, such as a missing result column, counts as not
            // whitelisted.
            return false;
        }
    }

    private static boolean isWhitelistedFromProvider(@NonNull Context context, @NonNull String identifier, String consumerPackageName) {
        PackageManager pm = context.getPackageManager();
        // An installed and enabled package must answer through its provider; a missing provider
        // counts as not whitelisted.
        if (isPackageInstalled(consumerPackageName, pm)) {
            String contentProviderAddress = consumerPackageName + CONTENT_PROVIDER;
            ProviderInfo providerInfo = pm.resolveContentProvider(contentProviderAddress, PackageManager.GET_META_DATA);
            if (providerInfo == null) {
                return false;
            }
            Uri whitelistCheckQueryUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(contentProviderAddress)
                    .appendPath(QUERY_PATH)
                    .appendQueryParameter(AUTHORITY_QUERY_PARAM, STICKER_APP_AUTHORITY)
                    .appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier)
                    .build();

            Cursor cursor = context.getContentResolver().query(whitelistCheckQueryUri, null, null, null, null);
            try {
                // A null cursor or one with no rows means not whitelisted. Only the first row is
                // read, and only the value 1 counts as yes.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME);
                    int whiteListResult = cursor.getInt(columnIndex);
                    return whiteListResult == 1;
                }

                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached only when the package is absent or disabled, which does not block the pack.
        return true;
    }

    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                return false;
            }
            // An installed but disabled package is treated the same as one that is not installed.
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
