/*
 * Shows the usage instructions with an up arrow, a banner ad and the custom font, and while in the
 * foreground sets Utils.checkFullscreen so an interstitial that finishes loading may be shown over
 * it.
 */
package com.jalnelin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.jalnelin.R;
import com.jalnelin.utils.Utils;

public class HowToUseActivity extends AppCompatActivity {

    private LinearLayout banner1, llytHoToUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_to_use);

        setTitle(getString(R.string.HowToUse));
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which simply
        // finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        banner1 = findViewById(R.id.banner1);
        llytHoToUse = findViewById(R.id.llytHoToUse);

        Utils.BannerAdLoad(0, banner1, getApplicationContext());

        Utils.setLayoutFontName(llytHoToUse,Utils.MyriadPro);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        Utils.checkFullscreen = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing on destroy stops a later ad load from showing over another screen; onAdLoaded
        // also clears it after one show.
        Utils.checkFullscreen = false;
        super.onDestroy();
    }
}
