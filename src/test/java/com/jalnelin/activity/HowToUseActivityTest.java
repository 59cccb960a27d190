/*
 * Opens the how-to screen and checks its title and help text. It checks that Utils.checkFullscreen
 * is set while the screen is up, that the up arrow finishes it, and that destroying it clears the
 * flag.
 */
package com.jalnelin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.R;
import com.jalnelin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HowToUseActivityTest {

    @Test
    public void showsTitleAndHelpOptsInToInterstitialsAndUpArrowFinishes() {
        ActivityController<HowToUseActivity> controller = Robolectric.buildActivity(HowToUseActivity.class).setup();
        HowToUseActivity screen = controller.get();
        assertEquals("How To Use", screen.getSupportActionBar().getTitle().toString());
        // The help text is the first child of the llytHoToUse layout.
        TextView help = (TextView) ((LinearLayout) screen.findViewById(R.id.llytHoToUse)).getChildAt(0);
        assertTrue(help.getText().toString().contains("preview picture"));
        assertTrue(Utils.checkFullscreen);

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertFalse(Utils.checkFullscreen);
    }
}
