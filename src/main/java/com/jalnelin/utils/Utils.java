/*
 * Static helpers shared by the screens: recursive font application, a connectivity check, a
 * blocking POST to the server, and AdMob banner and interstitial loading. ResponsePostMethod picks
 * the JSON client or the form-encoded Apache client from isHttpsCall and returns the reply text,
 * or an empty string when an exception is caught. Both ad loaders read unit keys that HomeActivity
 * saved in Preferences and add no ad while that list is empty. Screens coordinate interstitials
 * through static flags: a screen sets checkFullscreen, the ad is shown on finishing loading only
 * if the flag is still set, and the flag is then cleared.
 */
package com.jalnelin.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalnelin.ImageChangeApplication;
import com.jalnelin.utils.https.RestClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Utils {

    /**
     * Holds the interstitial from the latest FullScreenAdLoad call; each call replaces it, and the
     * listener reads this field rather than the instance it was attached to.
     */
    public static volatile InterstitialAd interstitial;
    /**
     * False sends requests through HttpUrlSendRequest as form fields; true sends them as a JSON
     * object through RestClient.
     */
    public static boolean isHttpsCall = false;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * File name under the assets font folder, passed to setLayoutFontName.
     */
    public static String MyriadPro = "MyriadPro-Regular.otf";

    /**
     * Set true by a screen that may show an interstitial and cleared after onAdLoaded shows one,
     * so each setting allows at most one show.
     */
    public static volatile Boolean checkFullscreen = false;
    private static volatile boolean isTimerLoaded = false;
    public static volatile long storeSecond = 0, fullShowSecond = 2000;
    public static Boolean clickFlag = false;

    public static void keyBoardHide(View view, Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads the typeface from assets on each call, then walks the group's children depth first:
     * text views, which include EditText and Button, get the font, and other view groups are
     * searched recursively. The group itself is not restyled.
     */
    public static void setLayoutFontName(ViewGroup group, String fontName) {
        Typeface font = Typeface.createFromAsset(ImageChangeApplication.getAppContext().getAssets(), "font/" + fontName);
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof ViewGroup)
                setLayoutFontName((ViewGroup) v, fontName);
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or network array
     * gives false.
     */
    public static boolean isConnectingToInternet(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String ResponsePostMethod(String fileName, HashMap<String, String> sendValuHash) {
        String Response = "";
        try {
            // Above API 9 the default thread policy rejects network access on the main thread,
            // where HomeActivity calls this; permitting everything lets the blocking request run
            // there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            if (isHttpsCall)
                Response = HttpsUrlSendRequest(fileName, sendValuHash);
            else
                Response = HttpUrlSendRequest(fileName, sendValuHash);

            Log.e("Reponse....", fileName + ":-" + Response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Response;
    }

    private static String HttpsUrlSendRequest(String fileName, HashMap<String, String> sendValuHash) {
        String strHttpsResponse = "";
        try {
            // The map's entries become fields of one flat JSON object posted to MainUrl plus
            // fileName.
            String url = Constants.MainUrl + fileName;
            JSONStringer jsonStringer = new JSONStringer().object();
            for (String key : sendValuHash.keySet()) {
                if (!key.isEmpty() || !sendValuHash.get(key).isEmpty())
                    jsonStringer.key(key).value(sendValuHash.get(key));
            }
            jsonStringer.endObject();
            Log.e("jsonStringer", ":-" + jsonStringer);
            RestClient mRestClient = new RestClient();
            strHttpsResponse = mRestClient.sendPostReq(url, jsonStringer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strHttpsResponse;
    }

    private static String HttpUrlSendRequest(String fileName, HashMap<String, String> sendValuHash) {
        String strHttpResponse = "";
        try {
            // Each entry becomes a field of a url-encoded form body; jObject mirrors them only for
            // the log line.
            List<NameValuePair> values = new ArrayList<NameValuePair>(2);
            JSONObject jObject = new JSONObject();
            for (String key : sendValuHash.keySet()) {
                values.add(new BasicNameValuePair(key, sendValuHash.get(key)));

                jObject.put(key, sendValuHash.get(key));
            }
            Log.e("RequestJObjedct", ":-" + jObject);

            String url = Constants.MainUrl + fileName;

            HttpPost httppost = new HttpPost(url);
            HttpParams httpParams = new BasicHttpParams();
            // Connecting may take up to 30 s and each read may wait up to 100 s, so a stalled
            // server can block the caller for a long time.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 100000);
            HttpClient client = new DefaultHttpClient(httpParams);
            httppost.setEntity(new UrlEncodedFormEntity(values));
            // BasicResponseHandler returns the body as text and throws for status 300 or above;
            // that exception is a ClientProtocolException, caught below, leaving the result empty.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            strHttpResponse = client.execute(httppost, responseHandler);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strHttpResponse;
    }

    public static void BannerAdLoad(final int key_index, final LinearLayout llytLoadAd, final Context activity) {
        try {
            // An empty key list, as before the first successful key fetch, leaves the container
            // untouched. A key_index past the end of the list throws IndexOutOfBoundsException,
            // swallowed below after the container has already been cleared.
            if (Preferences.getBannerKeyList().size() != 0) {

                // Clearing first keeps repeated calls on the same container from stacking banners.
                llytLoadAd.removeAllViews();

                AdRequest adRequest = new AdRequest.Builder().build();

                final AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);

                String key = Preferences.getBannerKeyList().get(key_index);

                // With an empty key the container stays cleared and its visibility is left as it
                // was.
                if (!key.isEmpty()) {
                    adView.setAdUnitId(key);

                    if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                        adView.loadAd(adRequest);

                    llytLoadAd.setVisibility(View.VISIBLE);
                    llytLoadAd.addView(adView);
                }

                // The listener only logs the close time; no ad behaviour depends on it.
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        long currentTime = Calendar.getInstance().getTimeInMillis();

                        Log.i("AD1 onPause==>", "" + currentTime);

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void FullScreenAdLoad(final int key_index, final Context activity) {
        try {
            // Same empty-list and index rules as BannerAdLoad; a new InterstitialAd replaces the
            // static one before the key is checked, so an empty key leaves an unloaded ad in that
            // field.
            if (Preferences.getFullScreenKeyList().size() != 0) {
                interstitial = new InterstitialAd(activity);

                String key = Preferences.getFullScreenKeyList().get(key_index);
                if (!key.isEmpty()) {
                    interstitial.setAdUnitId(key);

                    AdRequest adRequest = new AdRequest.Builder().build();

                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            Log.e("onSuccess", ":-");

                            // The ad shows only if the current screen allowed it; otherwise it
                            // stays loaded in interstitial and this listener does not show it
                            // later. After a show both flags are reset, so another show needs
                            // checkFullscreen set again.
                            if (interstitial.isLoaded() && checkFullscreen) {

                                isTimerLoaded = true;

                                if (isTimerLoaded && checkFullscreen) {
                                    interstitial.show();
                                    isTimerLoaded = false;
                                    checkFullscreen = false;
                                }
                            }
                        }

                        private void showFullscreen() {
                            if (isTimerLoaded && checkFullscreen) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        long currentTime = Calendar.getInstance().getTimeInMillis();


                                        Log.e("remingSecond", ":-" + (currentTime - storeSecond));
                                        if ((currentTime - storeSecond) > fullShowSecond) {
                                            if (isTimerLoaded && checkFullscreen) {
                                                interstitial.show();
                                            }
                                            isTimerLoaded = false;
                                            checkFullscreen = false;
                                        } else
                                            showFullscreen();
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
