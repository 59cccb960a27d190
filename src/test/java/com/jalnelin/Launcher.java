/*
 * Drives the app under Robolectric from the launcher intent through a scripted list of clicks.
 * After each click it prints the click, any toast, and any intent that leaves the app. At the end
 * it prints the visible texts of the last screen and saves a PNG of it. The controller and screen
 * are replaced whenever a click opens one of the app's own activities, so later ids are looked up
 * on that new screen.
 */
package com.jalnelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelin.utils.Constants;
import com.jalnelin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does: the manifest's launcher activity. Not a test; surefire's default
 * run skips it. -Dclicks=id,id=picture.png,... clicks views by id name (a picture answers the pick
 * that the click starts); -Dappapi.url points Constants.MainUrl at the web API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // Set before the launcher activity is created, because the home screen fetches its ad keys
        // as it starts; without the property the app talks to local port 8765.
        Constants.MainUrl = System.getProperty("appapi.url", "http://127.0.0.1:8765/");
        Application app = RuntimeEnvironment.getApplication();
        // The user allows storage at the prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = open(launch);
        Activity screen = controller.get();
        // An empty property splits to a single empty string, which is skipped, as are empty items;
        // for example "a,,b" gives two clicks.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            // The limit of 2 keeps any later '=' in the picture path; "previewimage=x=1.png" gives
            // the id previewimage and the file x=1.png.
            String[] idAndPicture = click.split("=", 2);
            System.out.println("click " + idAndPicture[0]);
            // The name is resolved among the app's id resources, so it must name a view on the
            // current screen.
            screen.findViewById(app.getResources().getIdentifier(idAndPicture[0], "id", app.getPackageName()))
                    .performClick();
            // Runs work the click posted to the main thread before asking what it started.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(screen).getNextStartedActivity();
            // Only a pick with a picture gets answered. A bare "previewimage" falls through: its
            // pick has no component, so it is logged and the screen is paused and resumed, as if
            // the user backed out.
            if (started != null && idAndPicture.length == 2 && Intent.ACTION_PICK.equals(started.getAction())) {
                shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(idAndPicture[1]))));
            } else if (started != null && started.getComponent() != null
                    && app.getPackageName().equals(started.getComponent().getPackageName())) {
                // Later clicks and the final dump use the newly opened activity.
                controller = open(started);
                screen = controller.get();
            } else if (started != null) {
                // Intents for other apps, such as a share or a store page, are only logged and
                // never run.
                System.out.println("started: " + started + " " + started.getExtras());
                // The user comes back from the other app.
                controller.pause().resume();
                shadowOf(Looper.getMainLooper()).idle();
                // In the ad stub, wasShown is true only after show was called, so this prints only
                // when the app showed the ad on return.
                if (Utils.interstitial != null && Utils.interstitial.wasShown()) {
                    System.out.println("interstitial shown: " + Utils.interstitial.getAdUnitId());
                }
            }
            // Reads the latest toast from any click so far, so an older toast can print again.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // Lets pending main-thread work finish before the texts and picture are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + screen.getClass().getName() + ":");
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The size comes from the config qualifier; at xhdpi one dp is two pixels, so a 360dp
        // width gives 720 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The default path is relative to the working directory, so it is made absolute before it
        // is printed.
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /**
     * Needs an explicit intent, because the class is loaded from its component; setup runs the
     * activity through create, start and resume.
     */
    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Walks the views depth first and prints every shown TextView, Buttons included. It doesn't
     * look inside a TextView, and isShown skips any view with a hidden ancestor.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
