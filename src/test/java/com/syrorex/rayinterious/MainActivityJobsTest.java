/*
 * Robolectric tests for how MainActivity behaves once it is running: the notification permission
 * prompt, system-bar padding, link routing, pull-to-refresh, load and SSL errors, and back
 * navigation. Each test launches its own activity with launch(). It reads the installed
 * WebViewClient back through the WebView's shadow with client(). It then calls that client's
 * callbacks directly, passing proxy requests built by request(), so no real page is ever fetched.
 */
package com.syrorex.rayinterious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * setup() runs create, start and resume, so the views, the WebView client and the permission
     * request all exist before a test looks at them.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A dynamic proxy implements the WebResourceRequest interface. getUrl returns the parsed URL
     * and every other method answers false, so only getUrl and the boolean queries give meaningful
     * values.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : false);
    }

    /**
     * The client is whatever MainActivity registered on the WebView. Tests invoke its callbacks
     * directly instead of driving real navigation.
     */
    private static WebViewClient client(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getWebViewClient();
    }

    @Test
    public void notificationPermissionIsAskedAndADenialIsToasted() {
        MainActivity activity = launch();
        // Launching has already issued the request. Its recorded requestCode is echoed back below
        // so the activity treats the denial as the answer to its own request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPermissionAlreadyGrantedIsNotAsked() {
        // The permission is granted before launch, so the activity finds it held and nothing is
        // recorded, which leaves getLastRequestedPermission null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void systemBarInsetsPadTheRootAndArePassedOn() {
        View main = launch().findViewById(R.id.main);
        // Each side gets a different value, so padding applied to the wrong side fails an
        // assertion.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build();

        // Dispatching runs the listener installed on the root view. The returned insets are what
        // its children would receive.
        WindowInsetsCompat passedOn = ViewCompat.dispatchApplyWindowInsets(main, insets);
        assertEquals(1, main.getPaddingLeft());
        assertEquals(2, main.getPaddingTop());
        assertEquals(3, main.getPaddingRight());
        assertEquals(4, main.getPaddingBottom());
        // The system-bar insets come back unchanged, so the listener pads the root without
        // consuming them.
        assertEquals(Insets.of(1, 2, 3, 4), passedOn.getInsets(WindowInsetsCompat.Type.systemBars()));
    }

    @Test
    public void shopLinksStayAndOtherLinksOpenOutside() {
        MainActivity activity = launch();
        WebViewClient client = client(activity);
        WebView webView = activity.findViewById(R.id.webview);
        // With the queue emptied, the null check below sees only intents started by link handling.
        shadowOf(activity).clearNextStartedActivities(); // the notification permission request

        // Returning false leaves the shop URL to the WebView itself, and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.shop-site.example/cart")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An external https host and a non-http scheme must both be consumed (true) and handed to
        // an ACTION_VIEW intent that carries the URL unchanged.
        for (String url : new String[]{"https://other.example/page", "whatsapp://send?phone=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
        }
    }

    @Test
    public void whatsAppLinkWithoutAnAppIsToastedAndOtherLinksAreStillConsumed() {
        MainActivity activity = launch();
        WebViewClient client = client(activity);
        WebView webView = activity.findViewById(R.id.webview);
        // With activity checking on, startActivity fails when nothing resolves the intent. In this
        // test environment that applies to each external link.
        shadowOf(activity.getApplication()).checkActivities(true);

        // An ordinary external link that cannot be opened is still consumed and produces no toast.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/page")));
        assertNull(ShadowToast.getLatestToast());
        // A WhatsApp web link that cannot be opened is the case that produces the toast.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://api.whatsapp.com/send?phone=1")));
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReloadsAndThePageFinishingStopsTheSpinner() throws Exception {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webview);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The listener field is private, so reflection fetches the registered OnRefreshListener to
        // fire it the way a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        // The spinner is switched on first, so the later isRefreshing false proves onPageFinished
        // switched it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client(activity).onPageFinished(webView, "https://www.shop-site.example");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void loadErrorsClearTheOverlayAndSpinnerAndSslErrorsAreCancelled() {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webview);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        WebViewClient client = client(activity);

        swipe.setRefreshing(true);
        // A DNS lookup failure is the sample error. Only the code and description are supplied.
        client.onReceivedError(webView, request("https://www.shop-site.example"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(swipe.isRefreshing());

        swipe.setRefreshing(true);
        // Robolectric's shadow of this handler records whether cancel or proceed was called.
        SslErrorHandler handler = new SslErrorHandler();
        client.onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.shop-site.example"));
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void backGoesBackThroughHistoryThenFinishes() {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webview);

        // While history exists, back navigates the WebView and the activity stays open.
        shadowOf(webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, the same back press finishes the activity.
        shadowOf(webView).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
