/*
 * Builds a full-screen WebView in code with JavaScript turned on, then loads the URL that the
 * launching intent carries.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the "codaUrl" extra, such as the CODA payment page.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, tapped links load inside this view rather than opening
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("codaUrl"));
    }
}
