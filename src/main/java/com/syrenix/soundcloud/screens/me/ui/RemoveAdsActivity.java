package com.syrenix.soundcloud.screens.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c_2;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a.h;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.util.DeviceInfo;

/**
 * Activity Class
 */
public class RemoveAdsActivity extends c_2 {

    // Toolbar
    private Toolbar toolbar;

    // Text views
    private TextView titleText;

    // Layouts
    private LinearLayout adsLayout;
    private LinearLayout restoreLayout;

    private TextView removeAdsText;

    // Billing
    private boolean billingReady = false;
    private com.a.a.a.a.c_2 billingClient;


    /**
     * Show a toast
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }


    // Override onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingClient.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    // Called when activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Super method
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remove_adss);


        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        // Title text
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Remove Ads");


        // Get Support Action Bar
        android.support.v7.app.a_2 ab = h();
        if (ab != null) {
            ab.a(R.drawable.ic_back);
            ab.a(true);
            ab.b(false);
            ab.c(true);
        }


        // Layouts
        adsLayout = (LinearLayout) findViewById(R.id.llRemoveAds);
        restoreLayout = (LinearLayout) findViewById(R.id.llRestore);


        // Text views
        removeAdsText = (TextView) findViewById(R.id.tvRemoveAds);
        removeAdsText.setText("Remove Ads");


        // Client
        billingClient = new com.a.a.a.a.c_2(getApplicationContext(), "", new com.a.a.a.a.c_2.b_2() {

            // Success
            @Override
            public void a(String productId, h details) {
                MCApplication.getInstance().getComponent().getAdsManager().getPremiumState().setPremium();
                MCApplication.getInstance().getComponent().getAdsManager().getAdController().hideAds();

                Toast.makeText(getApplicationContext(), R.string.successfully, Toast.LENGTH_SHORT).show();

                finish();
            }


            // Failed
            @Override
            public void a(int errorCode, Throwable error) {
                Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void a() { }


            // Billing initialized
            @Override
            public void b() {
                billingReady = true;
            }
        });


        // Ads click event
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!billingReady) {
                    showToast("Billing not initialized.");
                    return;
                }

                if (DeviceInfo.getInstance(getApplicationContext()).isNetworkAvailable()) {
                    billingClient.a(RemoveAdsActivity.this, "android.test.purchased");
                } else {
                    showToast("No Internet Connection!");
                }
            }
        });


        // Restore click event
        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!billingReady) {
                    showToast("Billing not initialized.");
                    return;
                }

                if (DeviceInfo.getInstance(getApplicationContext()).isNetworkAvailable()) {
                    if (billingClient.e()) {
                        if (billingClient.a("android.test.purchased")) {
                            MCApplication.getInstance().getComponent().getAdsManager().getPremiumState().setPremium();
                            MCApplication.getInstance().getComponent().getAdsManager().getAdController().hideAds();

                            Toast.makeText(getApplicationContext(), R.string.restore_successfully, Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.restore_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast("No Internet Connection!");
                }
            }
        });
    }


    // Called when activity is destroyed
    @Override
    public void onDestroy() {

        // Release client
        if (billingClient != null) {
            billingClient.c();
        }

        // Super method
        super.onDestroy();
    }


    // Called when an item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
