/*
 * Sells and restores the ad-free upgrade through an in-app billing processor. onCreate sets up the
 * toolbar and builds the BillingProcessor, whose onBillingInitialized sets billingReady. Both
 * click handlers do nothing but show a toast until billing is ready, and they also need a network
 * connection. A completed purchase or a successful restore marks the user as pro, detaches the
 * banners and closes the screen. Purchase results come back through onActivityResult, and
 * onDestroy releases the processor.
 */
package com.syrenix.soundcloud.screens.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.util.DeviceInfo;

/**
 * Activity Class
 */
public class RemoveAdsActivity extends AppCompatActivity {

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
    /**
     * Created in onCreate and released in onDestroy; it is usable only after onBillingInitialized
     * has set billingReady.
     */
    private com.anjlab.android.iab.v3.BillingProcessor billingClient;


    /**
     * Show a toast
     */
    private void showToast(String message) {
        // The application context keeps the toast from depending on this activity, which may be
        // finishing.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }


    // Override onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor uses the result of its own purchase flow and returns true for it; only
        // results it does not handle go to the superclass.
        if (!billingClient.handleActivityResult(requestCode, resultCode, data)) {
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
        setSupportActionBar(toolbar);

        // Title text
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Remove Ads");


        // Get Support Action Bar
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeButtonEnabled(true);
        }


        // Layouts
        adsLayout = (LinearLayout) findViewById(R.id.llRemoveAds);
        restoreLayout = (LinearLayout) findViewById(R.id.llRestore);


        // Text views
        removeAdsText = (TextView) findViewById(R.id.tvRemoveAds);
        removeAdsText.setText("Remove Ads");


        // Client
        billingClient = new com.anjlab.android.iab.v3.BillingProcessor(getApplicationContext(), "", new com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler() {

            // Success
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // The user is marked pro before the banners are detached, and then the screen
                // closes, so MeFragment's next onResume hides its remove-ads row.
                MCApplication.getInstance().getAdManager().getManager().getProManager().upgradeToPro();
                MCApplication.getInstance().getAdManager().getManager().getAdManager().detachBanners();

                Toast.makeText(getApplicationContext(), R.string.successfully, Toast.LENGTH_SHORT).show();

                finish();
            }


            // Failed
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // The error code and throwable are not shown; the user sees only a generic failure
                // toast.
                Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
            }


            // Left empty because restoring is done directly in the restore click handler.
            @Override
            public void onPurchaseHistoryRestored() { }


            // Billing initialized
            @Override
            public void onBillingInitialized() {
                // Until this runs, both click handlers stop at their billingReady check.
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
                    // Starts the purchase flow. The result comes back through onActivityResult
                    // into the processor, which then calls onProductPurchased or onBillingError.
                    billingClient.purchase(RemoveAdsActivity.this, "android.test.purchased");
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
                    // A false result means the owned purchases could not be loaded, which shows
                    // the restore-failed toast. If they do load but the product is not owned, no
                    // message is shown and the screen stays open.
                    if (billingClient.loadOwnedPurchasesFromGoogle()) {
                        if (billingClient.isPurchased("android.test.purchased")) {
                            MCApplication.getInstance().getAdManager().getManager().getProManager().upgradeToPro();
                            MCApplication.getInstance().getAdManager().getManager().getAdManager().detachBanners();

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
            // Releases the billing processor before the activity is torn down.
            billingClient.release();
        }

        // Super method
        super.onDestroy();
    }


    // Called when an item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts as a back press, which closes this screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
