/*
 * Robolectric tests of the home screen. They check the launcher target, the five buttons' labels
 * and font, and the intent that each button starts. Each test builds a fresh HomeActivity, clicks
 * one button and reads the next started intent.
 */
package com.jalnelin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Button;

import com.jalnelin.MainActivity;
import com.jalnelin.R;
import com.jalnelin.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Robolectric's application for the current test, used for the package manager, assets and
     * activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noWebApi() {
        // Nothing listens there, so the home screen's ad-key fetch fails at once.
        Constants.MainUrl = "http://127.0.0.1:1/";
    }

    /**
     * Builds the home screen up to resumed, then clicks the button.
     */
    private HomeActivity startAndClick(int buttonId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        return home;
    }

    @Test
    public void launcherStartsHomeWithFiveLabelledButtonsInTheAssetFont() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        Paint assetFont = new Paint();
        // The font is checked by width: a label drawn at the button's text size must measure the
        // same, within 0.01, with the asset font as with the button's own paint.
        assetFont.setTypeface(Typeface.createFromAsset(app.getAssets(), "font/MyriadPro-Regular.otf"));
        int[] ids = {R.id.btnImageChange, R.id.btnHowToUse, R.id.btnMoreApp, R.id.btnRateUs, R.id.btnShareApp};
        String[] labels = {"Image Change", "How To Use", "More Apps", "Rate Us", "Share App"};
        for (int i = 0; i < ids.length; i++) {
            Button button = home.findViewById(ids[i]);
            assertEquals(labels[i], button.getText().toString());
            assertTrue(button.isShown());
            assetFont.setTextSize(button.getTextSize());
            assertEquals(assetFont.measureText(labels[i]), button.getPaint().measureText(labels[i]), 0.01);
        }
    }

    @Test
    public void imageChangeOpensMainActivityClearingTop() {
        Intent started = shadowOf(startAndClick(R.id.btnImageChange)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP means an older MainActivity in the task comes to the front instead of a second
        // copy.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void howToUseOpensItsScreen() {
        Intent started = shadowOf(startAndClick(R.id.btnHowToUse)).getNextStartedActivity();
        assertEquals(HowToUseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void moreAppsViewsTheStoreSearch() {
        Intent started = shadowOf(startAndClick(R.id.btnMoreApp)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The space in the publisher name stays unencoded in the data string.
        assertEquals("http://play.google.com/store/search?q=pub:Sample Apps Studio", started.getDataString());
    }

    @Test
    public void rateUsOpensMarketOrTheWebPageWhenNothingHandlesMarket() {
        Intent started = shadowOf(startAndClick(R.id.btnRateUs)).getNextStartedActivity();
        assertEquals("market://details?id=com.jalnelin", started.getDataString());

        String page = "https://play.google.com/store/apps/details?id=com.jalnelin";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the https page gets a handler. With activity checks on, the market intent then
        // throws for want of a handler, and the screen falls back to the page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(app).checkActivities(true);
        started = shadowOf(startAndClick(R.id.btnRateUs)).getNextStartedActivity();
        assertEquals(page, started.getDataString());
    }

    @Test
    public void shareAppOffersTheLinkInAChooser() {
        Intent chooser = shadowOf(startAndClick(R.id.btnShareApp)).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App Link", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real share, so the plain-text intent is read out of its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Image Preview Changer", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Amazing App"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("To Download Click :https://play.google.com/store/apps/details?id=com.jalnelin"));
    }
}
