// Stand-in for the Google Mobile Ads SDK (not served by any registry here): plain and offline.
package com.google.android.gms.ads;

/** A banner's size in dp. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    /**
     * Package-private here; the SDK's AdSize constructor is public.
     */
    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
