package san.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ad.util.AdLauncher;
import app.mraid.WebBridge;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The in-app browser of ad pages: shows the URL of extra "url" with its title; links to other
 * schemes (store, app links) are handed to the apps that take them.
 */
public class AdBrowserActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.san_ad_browser);
        final TextView title = findViewById(R.id.browser_title);
        findViewById(R.id.browser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.browser_web);
        WebBridge.attach(this, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                AdLauncher.openUrl(AdBrowserActivity.this, url, null, null);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    title.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        title.setText(url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
