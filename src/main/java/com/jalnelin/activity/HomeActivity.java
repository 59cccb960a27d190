/*
 * Home screen that wires five buttons to navigation, store and share intents, refreshes the stored
 * ad-unit keys from the web API when a network is up, then shows a banner ad and applies the
 * custom font. onCreate runs loadAdKeys synchronously before Utils.BannerAdLoad, so keys fetched
 * on this launch are already in Preferences when the banner is built; offline, the banner uses
 * whatever keys an earlier launch saved. All buttons share one listener, onClick, which tells them
 * apart by comparing the clicked view with the stored fields.
 */
package com.jalnelin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnelin.MainActivity;
import com.jalnelin.R;
import com.jalnelin.utils.Constants;
import com.jalnelin.utils.Preferences;
import com.jalnelin.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as fields so onClick can match the clicked view by reference; each is registered with
     * this activity as its listener in onCreate.
     */
    private Button btnHowToUse, btnImageChange, btnMoreApp, btnRateUs, btnShareApp;
    /**
     * banner1 receives the AdView built by Utils.BannerAdLoad; llytHome is the root whose nested
     * text views get the MyriadPro font.
     */
    private LinearLayout banner1, llytHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        btnHowToUse = findViewById(R.id.btnHowToUse);
        btnImageChange = findViewById(R.id.btnImageChange);
        btnMoreApp = findViewById(R.id.btnMoreApp);
        btnRateUs = findViewById(R.id.btnRateUs);
        btnShareApp = findViewById(R.id.btnShareApp);


        banner1 = findViewById(R.id.banner1);
        llytHome = findViewById(R.id.llytHome);

        btnImageChange.setOnClickListener(this);
        btnHowToUse.setOnClickListener(this);
        btnMoreApp.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnShareApp.setOnClickListener(this);

        // The key request is a blocking POST on the main thread, so onCreate waits until it
        // answers or times out; skipping it offline avoids that wait and keeps previously stored
        // keys.
        if (Utils.isConnectingToInternet(this)) {
            loadAdKeys();
        }

        // Index 0 picks the first banner key; if no keys were ever stored the list is empty and
        // nothing is added.
        Utils.BannerAdLoad(0, banner1, getApplicationContext());

        Utils.setLayoutFontName(llytHome, Utils.MyriadPro);
    }

    @Override
    public void onClick(View v) {
        if (v == btnImageChange) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (v == btnHowToUse) {
            Intent i = new Intent(getApplicationContext(), HowToUseActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (v == btnMoreApp) {
            startActivity(getMoreAppsIntent());
        } else if (v == btnRateUs) {
            String appPackageName = getPackageName();// getPackageName() from Context or Activity object
            try {
                // The market scheme opens the store app; when nothing handles it, the
                // ActivityNotFoundException falls through to the same listing on the web.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (v == btnShareApp) {
            String ShareMsg = "Download Amazing App Image Preview Changer (Image Prank), to Prank with your friends on Whatsapp,download application and visit \"How To Use\" to get more information.\nTo Download Click :";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, ShareMsg + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share App Link"));
        }
    }

    /**
     * Asks the web API for this app's ad keys and stores them in order when its flag is true.
     */
    private void loadAdKeys() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put(Constants.app_name, getPackageName());
        try {
            // The body carries only this app's package name under app_name. A failed request
            // returns an empty string, whose parsing throws and is swallowed below, leaving the
            // stored lists unchanged.
            JSONObject answer = new JSONObject(Utils.ResponsePostMethod(Constants.Avts_List, values));
            if (!answer.getBoolean(Constants.flag)) {
                Log.e("Avts_List", answer.optString(Constants.message));
                return;
            }
            JSONArray main = answer.getJSONArray(Constants.Main);
            ArrayList<String> banners = new ArrayList<String>();
            ArrayList<String> fullscreens = new ArrayList<String>();
            // banners and fullscreens stay parallel: index i of each comes from element i of Main,
            // so two elements give two-item lists and BannerAdLoad's index 0 means the first
            // element. If any element lacks either field, getString throws before either list is
            // saved.
            for (int i = 0; i < main.length(); i++) {
                banners.add(main.getJSONObject(i).getString(Constants.banner));
                fullscreens.add(main.getJSONObject(i).getString(Constants.fullscreen));
            }
            Preferences.setBannerKeyList(banners);
            Preferences.setFullScreenKeyList(fullscreens);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Intent getMoreAppsIntent() {
        Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
        intMoreApps.setData(Uri.parse("http://play.google.com/store/search?q=pub:Sample Apps Studio"));
        return intMoreApps;
    }
}
