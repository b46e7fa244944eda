/*
 * Loads the splash ad into static fields and never throws: any failure is logged and leaves the
 * fields null.
 */
package com.gm.adguardpro.net;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * The server's splash ad. Without an ad, or when the server fails, the fields stay null.
 */
public class SplashAdFromServer {
    public static String splashTitle;
    public static String splashimageurl;
    public static String splashimagelinkurl;
    public static Bitmap splashbitmap;

    public static void getAds(String position) {
        // Cleared before the request, so a failed load does not keep the previous ad.
        splashTitle = splashimageurl = splashimagelinkurl = null;
        splashbitmap = null;
        try {
            AdRequest ad = AdRequest.get(position);
            splashTitle = ad.title;
            splashimageurl = ad.imageUrl;
            splashimagelinkurl = ad.linkUrl;
            splashbitmap = ad.bitmap;
        } catch (Exception e) {
            Log.w("SplashAdFromServer", "no splash ad", e);
        }
    }
}
