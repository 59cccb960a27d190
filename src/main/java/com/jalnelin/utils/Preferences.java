/*
 * Persists the banner and full-screen ad-key lists as serialized strings in one private
 * SharedPreferences file, reached through the application-wide context. Getters fall back to a
 * serialized empty list, so before anything is saved they return an empty list instead of null.
 */
package com.jalnelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelin.ImageChangeApplication;

import java.io.IOException;
import java.util.ArrayList;

public class Preferences {
    private static final String BANNERKEY = "BannerKey";
    private static final String FULLSCREENKEY = "FullScreenkey";

    private static SharedPreferences get() {
        return ImageChangeApplication.getAppContext().
                getSharedPreferences("ImageChangeApplication", Context.MODE_PRIVATE);
    }

    public static boolean setBannerKeyList(ArrayList<String> listType) throws IOException {
        // commit writes synchronously and returns whether it succeeded; the list is stored as a
        // serialized string, so later changes to the list object are not saved.
        return get().edit().putString(BANNERKEY, ObjectSerializer.serialize(listType)).commit();
    }

    public static ArrayList<String> getBannerKeyList() throws ClassNotFoundException, IOException {
        return (ArrayList<String>) ObjectSerializer.deserialize(
                get().getString(BANNERKEY, ObjectSerializer.serialize(new ArrayList<String>())));
    }

    public static boolean setFullScreenKeyList(ArrayList<String> listType) throws IOException {
        return get().edit().putString(FULLSCREENKEY, ObjectSerializer.serialize(listType)).commit();
    }

    public static ArrayList<String> getFullScreenKeyList() throws ClassNotFoundException, IOException {
        return (ArrayList<String>) ObjectSerializer.deserialize(
                get().getString(FULLSCREENKEY, ObjectSerializer.serialize(new ArrayList<String>())));
    }
}
