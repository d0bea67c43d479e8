/*
 * Hosts one full-screen WebView that shows the shop site, with pull-to-refresh and a loading
 * overlay. onCreate sets things up in order: it asks for notification permission, pads the root
 * view for the system bars, and configures the WebView to run JavaScript without an HTTP cache. It
 * then installs a WebViewClient before the first load. That client keeps shop URLs inside the
 * WebView and sends every other URL to the system as an ACTION_VIEW intent. Page completion and
 * errors stop the refresh spinner, and Back steps through the WebView history before leaving.
 */
package com.syrorex.rayinterious;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MainActivity extends AppCompatActivity {

    /**
     * These three fields are assigned in onCreate and read later by the client and back callbacks,
     * which also null-check them.
     */
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View loadingLayout;

    // Notification permission request (Required for Android 13+)
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Only a denial gives feedback; a grant needs no action here.
                if (!isGranted) {
                    Toast.makeText(this, "Notifications disabled", Toast.LENGTH_SHORT).show();
                }
            });

    private void askNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33, so older devices skip the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The prompt is launched only while the permission is missing, so later launches after
            // a grant do not ask again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_main);

        askNotificationPermission();

        // EdgeToEdge lets content draw behind the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // --- Initialize Views ---
        loadingLayout = findViewById(R.id.loadingLayout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        webView = findViewById(R.id.webview);

        // --- WebView Clean Start ---
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Together with clearCache(true), this makes every load and reload fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // --- Pull to Refresh Action ---
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner started by the swipe is stopped later in onPageFinished or
            // onReceivedError.
            webView.reload();
        });

        // The client is installed before loadUrl so the very first navigation already goes through
        // these handlers.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // WhatsApp & External Links Logic
                if (url.startsWith("whatsapp://") || url.contains("api.whatsapp.com")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (url.contains("shop-site.example")) {
                    // Returning false lets the WebView load the URL itself. The test matches the
                    // text anywhere in the URL, not only the host.
                    return false;
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("WebView", "Could not open external link", e);
                    }
                    // True is returned whether or not an app opened the link, so unmatched URLs
                    // never load in the WebView; a failure is only logged.
                    return true;
                }
            }

            // Detailed error logging
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("WebViewError", "Error: " + error.getErrorCode() + " - " + error.getDescription());
                if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("WebViewError", "SSL Error: " + error.toString());
                // The load is refused here, and only the spinner is cleared. The loading overlay
                // stays visible unless another callback hides it.
                handler.cancel(); // Refuses to load the page
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The overlay is hidden after the first finished page and is never shown again in
                // this class.
                if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            }
        });

        webView.loadUrl("https://www.shop-site.example");

        // --- Back Button Handling ---
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // The callback is disabled before the event is dispatched again. The
                    // dispatcher then falls through to the default handling instead of calling
                    // this method again.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }
}
