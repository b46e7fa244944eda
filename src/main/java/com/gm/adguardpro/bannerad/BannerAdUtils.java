/*
 * Holds the app and banner identifiers as static string constants.
 */
package com.gm.adguardpro.bannerad;

public class BannerAdUtils {
    public static final String appID = "YOUR_APP_ID";
    public static final String bannerID = "YOUR_BANNER_ID";
}
