/*
 * Checks in a single launch test that MainActivity is the launcher entry, that it loads the shop
 * URL with caching disabled, and that its loading overlay stays visible until the page finishes.
 */
package com.syrorex.rayinterious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsTheShopBehindTheOverlayUntilThePageFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch intent resolves from the manifest, so its component shows which activity the
        // launcher opens.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://www.shop-site.example", shadow.getLastLoadedUrl());
        // The cache must be cleared including disk files, not just in memory.
        assertTrue(shadow.wasClearCacheCalled() && shadow.didClearCacheIncludeDiskFiles());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        // LOAD_NO_CACHE makes every load fetch from the network.
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());

        View overlay = activity.findViewById(R.id.loadingLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Firing onPageFinished by hand stands in for the page completing, which is what hides the
        // overlay.
        shadow.getWebViewClient().onPageFinished(webView, "https://www.shop-site.example");
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
