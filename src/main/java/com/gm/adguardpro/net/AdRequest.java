/*
 * Fetches one ad and its image from the ad server. AdFromServer and SplashAdFromServer both use it
 * and differ only in how they handle its exceptions.
 */
package com.gm.adguardpro.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * One ad of the ad server: GET {server}{position}.json answers {"title", "image", "link"}, the image
 * URL taken relative to the ad's own. The server is the system property "adserver".
 */
class AdRequest {
    /**
     * Used when the "adserver" system property is unset; the tests set that property to their
     * stub.
     */
    static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";
    String title;
    String imageUrl;
    String linkUrl;
    Bitmap bitmap;

    /**
     * Android refuses network work on the main thread, so the request runs on its own thread and
     * the caller waits for it. Throws when there is no ad or the server fails.
     */
    static AdRequest get(final String position) throws Exception {
        FutureTask<AdRequest> task = new FutureTask<>(new Callable<AdRequest>() {
            @Override
            public AdRequest call() throws Exception {
                URL url = new URL(new URL(System.getProperty("adserver", DEFAULT_SERVER)), position + ".json");
                JSONObject json;
                try (Scanner scanner = new Scanner(url.openStream(), "UTF-8")) {
                    json = new JSONObject(scanner.useDelimiter("\\A").next());
                }
                AdRequest ad = new AdRequest();
                ad.title = json.getString("title");
                ad.imageUrl = new URL(url, json.getString("image")).toString();
                ad.linkUrl = json.getString("link");
                try (InputStream image = new URL(ad.imageUrl).openStream()) {
                    // decodeStream returns null for data it cannot decode, so bitmap may be null.
                    ad.bitmap = BitmapFactory.decodeStream(image);
                }
                return ad;
            }
        });
        new Thread(task).start();
        // Blocks until the thread ends; a failure inside it comes out as ExecutionException.
        return task.get();
    }
}
