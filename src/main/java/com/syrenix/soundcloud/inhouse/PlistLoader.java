/*
 * Loads a JSON configuration either from a bundled asset or from a remote URL, splits its "plist"
 * object into app, ads and rate sections with Gson, and hands each section to the InHouseManager
 * this loader creates and owns. loadDefault runs entirely on the caller's thread, while loadOnline
 * fetches on the AsyncTask thread pool and then parses and applies on the main thread in
 * onPostExecute. The online copy is applied only when its version code is greater than the one
 * already held, so a config must already be in the ProManager, for example from loadDefault,
 * before loadOnline's result arrives. Callers learn the outcome through LoadCallback, which gets
 * either an Error or the raw content.
 */
package com.syrenix.soundcloud.inhouse;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.Gson;
import com.syrenix.soundcloud.inhouse.callback.LoadCallback;
import com.syrenix.soundcloud.inhouse.manager.InHouseManager;
import com.syrenix.soundcloud.inhouse.adconfig.AdsConfig;
import com.syrenix.soundcloud.inhouse.adconfig.AppConfig;
import com.syrenix.soundcloud.inhouse.adconfig.RateConfig;
import com.syrenix.soundcloud.util.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PlistLoader {

    private InHouseManager manager;

    private Context context;

    /**
     * One client per loader, shared by every online request it makes.
     */
    private OkHttpClient httpClient = (new OkHttpClient.Builder()).build();

    /**
     * Passed through ServerAddress.apply before it is parsed into an HttpUrl.
     */
    private static String PLIST_URL = "https://config.example/app/plist";

    public PlistLoader(Context context) {
        this.context = context;
        this.manager = new InHouseManager(this.context);
    }

    /**
     * Blocks until the whole body is read into a string, so it must run off the main thread;
     * network and IO exceptions propagate to the caller.
     */
    private String executeRequest(HttpUrl url) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return httpClient.newCall(request).execute().body().string();
    }

    /**
     * Returns an empty string when the asset is missing or unreadable, because IOException is
     * swallowed, so callers treat empty as failure.
     */
    private String readAsset(String assetName) {
        StringBuilder  buf = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
            String str;
            // lines are concatenated without separators
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
        } finally {
            // Closing in finally releases the asset stream on both the success and the failure
            // path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return buf.toString();
    }

    /**
     * Sections are applied in the order App, Ads, Rate; a JSONException from a missing key stops
     * the rest, so sections applied before it stay applied (a missing "Rate" leaves new app and
     * ads settings in place).
     */
    private void applyPlist(String plistContent, boolean checkVersion) {
        try {
            JSONObject plistObject = new JSONObject(plistContent);
            plistObject = plistObject.getJSONObject("plist");

            Gson gson = new Gson();
            AppConfig appConfig = gson.fromJson(plistObject.getJSONObject("App").toString(), AppConfig.class);
            // an online plist is only applied when its version is newer than the current one
            if (checkVersion) {
                // Example: held version 5, online version 5 returns here and nothing changes,
                // while online version 6 goes on to apply all three sections.
                if (appConfig.getVersionCode() <= getManager()
                        .getProManager().getVersionCode()) {
                    return;
                }
            }
            manager.applyAppConfig(appConfig);

            AdsConfig adsConfig = gson.fromJson(plistObject.getJSONObject("Ads").toString(), AdsConfig.class);
            manager.applyAdsConfig(adsConfig);

            RateConfig rateConfig = gson.fromJson(plistObject.getJSONObject("Rate").toString(), RateConfig.class);
            manager.applyRateConfig(rateConfig);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public InHouseManager getManager(){
        return this.manager;
    }

    /**
     * Applies the bundled config without any version check, so it always replaces whatever is
     * held.
     */
    public void loadDefault(final LoadCallback callback) {

        //read from asset
        String assetContent = readAsset("plist_default.json");
        // readAsset never returns null, so in practice only an empty result reaches the error
        // branch.
        if (assetContent == null || assetContent.length() <= 0) {
            callback.onResult(new Error("Error get local plist"), null);
        }
        else {
            applyPlist(assetContent, false);
            callback.onResult(null, assetContent);
        }
    }

    public void loadOnline(final LoadCallback callback) {
        // doInBackground runs on a pool thread; onPostExecute, and so applyPlist and the callback,
        // run on the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String content = null;
                try {
                    // Any failure here, including a URL that HttpUrl.parse cannot read, is caught
                    // below and leaves content null.
                    HttpUrl url = HttpUrl.parse(ServerAddress.apply(PLIST_URL));
                    content = executeRequest(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return content;
            }
            @Override
            protected void onPostExecute(String resultResponse) {
                // Null covers every failed request; an empty body is treated as a failure too.
                if (resultResponse == null || resultResponse.length() <= 0) {
                    callback.onResult(new Error("Error get online plist"), null);
                }
                else {
                    applyPlist(resultResponse, true);
                    callback.onResult(null, resultResponse);

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
