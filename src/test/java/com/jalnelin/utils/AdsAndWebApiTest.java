/*
 * Runs the app against a local HTTP server that serves ad keys from a temporary text file, one
 * line per app: package, banner key, fullscreen key. Each test gets a new file and a new server on
 * a free port, with MainUrl pointed there. The tests check what the home screen stores, which key
 * the banners use, and what Utils.ResponsePostMethod returns for good paths, bad paths and a
 * stopped server. isHttpsCall starts false so the form-post path is used unless a test switches
 * it.
 */
package com.jalnelin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.jalnelin.R;
import com.jalnelin.activity.HomeActivity;
import com.jalnelin.activity.HowToUseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import appapi.AppApiServer;

/** Runs against the web API stand-in in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndWebApiTest {

    private Path keys;
    private HttpServer server;

    @Before
    public void startWebApi() throws Exception {
        keys = Files.createTempFile("keys", ".txt");
        // Two lines match com.jalnelin and one doesn't, so the stored lists should hold only keys
        // 0 and 1, in file order.
        Files.write(keys, Arrays.asList("com.jalnelin banner-0 fullscreen-0", "other.app banner-x fullscreen-x",
                "com.jalnelin banner-1 fullscreen-1"));
        // Port 0 lets the system pick a free port, which is then read back for MainUrl.
        server = AppApiServer.start(0, keys);
        Constants.MainUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Utils.isHttpsCall = false;
    }

    @After
    public void stopWebApi() throws Exception {
        server.stop(0);
        Files.delete(keys);
    }

    @Test
    public void homeFetchesAndStoresKeysAndBannersUseKey0WithOrWithoutFullscreenKeys() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The keys are in preferences once setup returns, because the home screen's fetch finishes
        // within setup here.
        assertEquals(Arrays.asList("banner-0", "banner-1"), Preferences.getBannerKeyList());
        assertEquals(Arrays.asList("fullscreen-0", "fullscreen-1"), Preferences.getFullScreenKeyList());
        LinearLayout banner = home.findViewById(R.id.banner1);
        assertEquals(1, banner.getChildCount());
        assertEquals("banner-0", ((AdView) banner.getChildAt(0)).getAdUnitId());

        // With no fullscreen keys at all, the banner must still use banner key 0.
        Preferences.setFullScreenKeyList(new ArrayList<String>());
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        banner = howTo.findViewById(R.id.banner1);
        assertEquals("banner-0", ((AdView) banner.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void unknownAppStoresNothingAndShowsNoBanner() throws Exception {
        // Rewritten after the server started; the test expects the next request to see only the
        // other app's line.
        Files.write(keys, Collections.singletonList("other.app banner-x fullscreen-x"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(Preferences.getBannerKeyList().isEmpty());
        assertTrue(Preferences.getFullScreenKeyList().isEmpty());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.banner1)).getChildCount());
    }

    @Test
    public void postReturnsTheBodyByFormOrJsonAndEmptyOnErrors() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put(Constants.app_name, "other.app");
        // The JSON body the server gives for other.app; the form post and the JSON post must both
        // return it exactly.
        String expected = "{\"flag\":true,\"message\":\"success\",\"Main\":[{\"banner\":\"banner-x\",\"fullscreen\":\"fullscreen-x\"}]}";
        assertEquals(expected, Utils.ResponsePostMethod(Constants.Avts_List, values));
        assertEquals("", Utils.ResponsePostMethod("Main/Unknown", values));
        Utils.isHttpsCall = true;
        assertEquals(expected, Utils.ResponsePostMethod(Constants.Avts_List, values));
        assertEquals("", Utils.ResponsePostMethod("Main/Unknown", values));
        // With the server stopped, a failed connection also gives the empty string rather than an
        // exception.
        server.stop(0);
        assertEquals("", Utils.ResponsePostMethod(Constants.Avts_List, values));
    }

    @Test
    public void keyListsRoundTripAndAreEmptyWhenNoneStored() throws Exception {
        // Robolectric gives each test fresh preferences, so nothing is stored yet and both lists
        // read back empty, not null.
        assertTrue(Preferences.getBannerKeyList().isEmpty());
        assertTrue(Preferences.getFullScreenKeyList().isEmpty());
        Preferences.setBannerKeyList(new ArrayList<String>(Arrays.asList("a", "b")));
        Preferences.setFullScreenKeyList(new ArrayList<String>(Arrays.asList("c")));
        assertEquals(Arrays.asList("a", "b"), Preferences.getBannerKeyList());
        assertEquals(Arrays.asList("c"), Preferences.getFullScreenKeyList());
    }
}
