/*
 * Robolectric tests of MainActivity. They cover picking the preview and the original through
 * gallery results, and sharing the merged picture to WhatsApp with its daily count and store link.
 * They also cover the random rate dialog, the interstitial shown on return, and the bitmap
 * sampling sums. Helpers write single-colour PNGs to the cache directory, start the activity with
 * or without storage permission, and answer each pick with a file Uri. Tests that rely on the
 * static MainActivity.shareCount set it first.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jalnelin.utils.Preferences;
import com.jalnelin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Writes a solid width by height PNG to the app's cache directory and returns the file; PNG is
     * lossless, so every pixel reads back as the given colour.
     */
    private static File picture(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Permission must be granted before the click for the gallery pick to start; setup brings the
     * activity to resumed.
     */
    private static ActivityController<MainActivity> start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Clicks the view and answers the gallery pick it starts with the file. */
    private static void pick(MainActivity activity, int viewId, File file) {
        // Assumes the click started an activity. receiveResult matches that intent to its
        // startActivityForResult call, so onActivityResult gets the request code it was started
        // with.
        activity.findViewById(viewId).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks a file that can't be decoded, which only toasts. */
    private static void pickBadFile(MainActivity activity, int viewId) throws Exception {
        // An empty file can't be decoded as a bitmap, so the pick ends in the toast asserted
        // below.
        File bad = new File(activity.getCacheDir(), "notapicture.png");
        new FileOutputStream(bad).close();
        pick(activity, viewId, bad);
        assertEquals("Image size too large..select again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Preview is 40x40 red and original is 400x300 blue, so in the merged picture red marks
     * preview pixels and blue marks original ones.
     */
    private static ActivityController<MainActivity> startWithBothPicked() throws Exception {
        ActivityController<MainActivity> controller = start(true);
        pick(controller.get(), R.id.previewimage, picture("preview.png", 40, 40, Color.RED));
        pick(controller.get(), R.id.originalimage, picture("original.png", 400, 300, Color.BLUE));
        return controller;
    }

    /**
     * Idles the main looper so work the share posts runs, then returns the next started intent, or
     * null when the share started nothing.
     */
    private static Intent share(MainActivity activity) {
        activity.findViewById(R.id.sharebutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Request code 1 and the media store URI distinguish the preview pick from the original pick,
     * which uses code 2.
     */
    @Test
    public void previewClickWithPermissionStartsGalleryPickWithCode1() {
        MainActivity activity = start(true).get();
        activity.findViewById(R.id.previewimage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void previewClickWithoutPermissionOnlyPrompts() {
        MainActivity activity = start(false).get();
        activity.findViewById(R.id.previewimage).performClick();
        // Every intent the click started must be the permission request, so no gallery pick slips
        // through; the loop also passes when nothing was started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void previewResultShowsPictureKeepsPathAndSurvivesCancelAndBadFile() throws Exception {
        MainActivity activity = start(true).get();
        File good = picture("preview.png", 40, 30, Color.RED);
        pick(activity, R.id.previewimage, good);
        ImageView view = activity.findViewById(R.id.previewimage);
        // Width 40 shows the picked picture is the one displayed, not a placeholder.
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(good.getPath(), activity.previewPath);

        activity.findViewById(R.id.previewimage).performClick();
        // A cancelled result carries null data and must leave the stored path alone.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(good.getPath(), activity.previewPath);

        pickBadFile(activity, R.id.previewimage);
        assertEquals(good.getPath(), activity.previewPath);
    }

    @Test
    public void originalPickUsesCode2AndKeepsPathButNotABadFile() throws Exception {
        MainActivity activity = start(true).get();
        activity.findViewById(R.id.originalimage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(2, started.requestCode);
        File good = picture("original.png", 60, 40, Color.BLUE);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(good)));
        assertEquals(good.getPath(), activity.originalPath);

        pickBadFile(activity, R.id.originalimage);
        assertEquals(good.getPath(), activity.originalPath);
    }

    @Test
    public void shareWithAPictureMissingOnlyToasts() throws Exception {
        MainActivity activity = start(true).get();
        pick(activity, R.id.previewimage, picture("preview.png", 40, 40, Color.RED));
        // Null means no share intent was started with only one picture chosen.
        assertNull(share(activity));
        assertEquals("Please select both the images first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCountsTheDayAndSendsPreviewInEveryFourthPixelToWhatsApp() throws Exception {
        MainActivity.shareCount = 0;
        MainActivity activity = startWithBothPicked().get();
        Intent sent = share(activity);

        // The count is kept in the "count" preferences under today's date as dd/MM/yyyy, so the
        // first share of the day reads 1.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(1, activity.getSharedPreferences("count", 0).getInt(today, 0));
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The merged file is tmpwi.png, and the file Uri's path is read straight from disk.
        assertEquals("tmpwi.png", stream.getLastPathSegment());
        Bitmap merged = BitmapFactory.decodeFile(stream.getPath());
        assertEquals(400, merged.getWidth());
        // 400x300 is small, so the grid starts at 2.
        assertEquals(Color.RED, merged.getPixel(2, 2));
        assertEquals(Color.RED, merged.getPixel(398, 298));
        assertEquals(Color.BLUE, merged.getPixel(3, 2));
        assertEquals(Color.BLUE, merged.getPixel(0, 0));
    }

    @Test
    public void sixthShareCarriesTheStoreLink() throws Exception {
        // With five shares already counted, the next share is the sixth; it carries the store link
        // and resets the count to 0.
        MainActivity.shareCount = 5;
        Intent sent = share(startWithBothPicked().get());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnelin",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, MainActivity.shareCount);
    }

    @Test
    public void shareWithoutWhatsAppOrStorageToasts() throws Exception {
        MainActivity activity = startWithBothPicked().get();
        // With activity checks on, an intent that nothing resolves throws, as when WhatsApp isn't
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share(activity);
        assertEquals("Error sharing image", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Points external storage at a folder that was never created, so writing the merged file
        // fails before any intent starts.
        ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "unmounted").toPath());
        assertNull(share(activity));
        assertEquals("Error converting image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogAfterAShareOpensStorePageOrToastsAndCancelDoesNothing() throws Exception {
        MainActivity activity = startWithBothPicked().get();
        // The dialog follows one share in twenty at random.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            activity.findViewById(R.id.sharebutton).performClick();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the share intents so that the next reads see only what the dialog's buttons
        // start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the shares' intents
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same dialog's positive button is clicked twice: first it opens the store page, then,
        // with activity checks on, it only toasts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnelin", store.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upArrowFinishes() {
        MainActivity activity = start(true).get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningAfterAShareShowsFullscreenKey0Once() throws Exception {
        // Both keys are stored first; the interstitial must use the first one.
        Preferences.setFullScreenKeyList(new ArrayList<String>(Arrays.asList("fullscreen-0", "fullscreen-1")));
        ActivityController<MainActivity> controller = startWithBothPicked();
        share(controller.get());
        // Pausing and resuming stands in for coming back from WhatsApp. The idle lets the stub's
        // posted onAdLoaded run, so the ad can be shown and the flag cleared.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fullscreen-0", Utils.interstitial.getAdUnitId());
        assertTrue(Utils.interstitial.wasShown());
        assertFalse(Utils.checkFullscreen);
    }

    @Test
    public void samplingHalvesByPowersOfTwoWhileBothSidesStayAboveTheRequest() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // At sample 4, 4000x3000 decodes to 1000x750, both still at least 500; sample 8 would give
        // a height of 375, so 4 is kept. 400x300 is already smaller than the request, so it stays
        // 1.
        assertEquals(4, MainActivity.calculateInSampleSize(options, 500, 500));
        options.outWidth = 400;
        options.outHeight = 300;
        assertEquals(1, MainActivity.calculateInSampleSize(options, 500, 500));
        File big = picture("big.png", 2000, 1500, Color.GREEN);
        // For 2000x1500, sample 2 gives 1000x750, and sample 4 would give a height of 375, below
        // 500, so the decoded width is 1000.
        assertEquals(1000, MainActivity.decodeSampledBitmap(big.getPath(), 500, 500).getWidth());
    }
}
