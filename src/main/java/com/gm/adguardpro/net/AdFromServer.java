/*
 * Holds the grid's server ad in static fields filled by getAds through AdRequest.
 */
package com.gm.adguardpro.net;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gm.adguardpro.mvc.base.App;

/**
 * The server's ad for the app grid. Without an ad the fields stay null and getAds throws.
 */
public class AdFromServer {
    public static String title;
    public static String imagelinkurl;
    public static Drawable drawable;

    public static void getAds(String position) throws Exception {
        // Cleared first, so after a failure the previous ad is gone. An exception from AdRequest
        // leaves all three fields null.
        title = imagelinkurl = null;
        drawable = null;
        AdRequest ad = AdRequest.get(position);
        title = ad.title;
        imagelinkurl = ad.linkUrl;
        // Wraps the downloaded bitmap as a drawable for the tile icon.
        drawable = new BitmapDrawable(App.getInstance().getResources(), ad.bitmap);
    }
}
