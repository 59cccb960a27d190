// Stand-in for the Google Mobile Ads SDK (not served by any registry here): plain and offline.
package com.google.android.gms.ads;

/** A request carries nothing here. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
