/*
 * Checks that WhitelistCheck.isWhitelisted asks each installed WhatsApp variant's whitelist
 * provider, and reports a pack as whitelisted only when all of them answer yes. A variant with no
 * provider counts as a no.
 */
package com.talvator.wastickers.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvator.wastickers.TestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhitelistCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void whitelistedOnlyWhenEachInstalledWhatsAppSaysSo() {
        TestHosts.installWhatsApp("com.whatsapp", "1");
        assertTrue(WhitelistCheck.isWhitelisted(context, "1"));
        assertFalse(WhitelistCheck.isWhitelisted(context, "2"));

        // The second variant reports only "2", so pack "1" is no longer whitelisted although the
        // first variant still reports it.
        TestHosts.installWhatsApp("com.whatsapp.w4b", "2");
        assertFalse(WhitelistCheck.isWhitelisted(context, "1"));
    }

    @Test
    public void installedWhatsAppWithoutItsProviderIsNotWhitelisted() {
        // With null no provider is registered, so the installed package alone cannot make a pack
        // whitelisted.
        TestHosts.installWhatsApp("com.whatsapp.w4b", null);
        assertFalse(WhitelistCheck.isWhitelisted(context, "1"));
    }
}
