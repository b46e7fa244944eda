/*
 * Turns a start intent into one DownloadManager request and then stops. The download itself runs
 * in the system and outlives the service.
 */
package com.gm.adguardpro.net;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

/**
 * Hands the "download_url" extra to the system's DownloadManager, then stops.
 */
public class DownloadRecommdAppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri uri = Uri.parse(intent.getStringExtra("download_url"));
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(uri.getLastPathSegment())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        // stopSelf(startId) ends the service only if no later start has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
