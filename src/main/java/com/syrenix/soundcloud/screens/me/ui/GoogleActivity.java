/*
 * Shows a web page inside the app. onCreate inflates the layout, sets up the toolbar with a back
 * arrow, configures the WebView and loads a fixed start page. onOptionsItemSelected turns a tap on
 * the toolbar's home arrow into a back press.
 */
package com.syrenix.soundcloud.screens.me.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.BaseActivity;

/**
 * Activity Class
 */
public class GoogleActivity extends BaseActivity {


    // WebView
    WebView webView;

    // Toolbar
    private Toolbar toolbar;

    // TextViews
    private TextView titleText;



    // Called when activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Super method
        super.onCreate(savedInstanceState);

        // Content View
        setContentView(R.layout.activity_google);

        // WebView
        webView = findViewById(R.id.viewgoogle);


        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // Registering the toolbar as the action bar is what lets getSupportActionBar below return
        // it; the null check skips the arrow setup if no action bar is available.
        setSupportActionBar(toolbar);

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.settings));


        // Get Support Action Bar
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
            ab.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden because the custom toolbar TextView set above shows the
            // screen's title instead.
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeButtonEnabled(true);
        }


        // Returning false from shouldOverrideUrlLoading lets this WebView load every link the page
        // follows, rather than passing it to an external browser app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        // Chrome client
        try {
            // The chrome client handles page-level UI such as JavaScript dialogs; an exception
            // while setting it is swallowed, so the page still loads without it.
            webView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e){}



        // Main Url
        webView.loadUrl("https://google.com");

        // Plugins state
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

    }


    // Called when an item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home arrow has this id and behaves like the system back button; any
            // other item falls through to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
