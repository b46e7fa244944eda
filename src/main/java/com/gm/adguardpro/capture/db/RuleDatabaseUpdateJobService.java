/*
 * Keeps the downloaded host-list files current through JobScheduler. scheduleOrCancel registers or
 * removes one periodic job according to the settings, onStartJob runs update on a worker thread,
 * and update replaces an enabled list's file only after a complete download. RuleDatabase reads
 * those files the next time the VPN starts.
 */
package com.gm.adguardpro.capture.db;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.gm.adguardpro.capture.Configuration;
import com.gm.adguardpro.capture.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * Downloads the enabled host lists once a day while automatic refresh is on.
 */
public class RuleDatabaseUpdateJobService extends JobService {
    private static final String TAG = "RuleDatabaseUpdate";
    /**
     * One fixed id, so scheduling again replaces the existing job and cancel finds it.
     */
    private static final int JOB_ID = 1;

    public static void scheduleOrCancel(Context context, Configuration config) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (config.hosts.automaticRefresh) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, RuleDatabaseUpdateJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(TimeUnit.DAYS.toMillis(1))
                    .build());
        } else {
            scheduler.cancel(JOB_ID);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(TAG) {
            @Override
            public void run() {
                update(RuleDatabaseUpdateJobService.this);
                jobFinished(params, false);
            }
        }.start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    /**
     * A failed download leaves the previous copy of that list.
     */
    static void update(Context context) {
        // Reads the settings afresh rather than using the config given to scheduleOrCancel.
        for (Configuration.Item item : FileHelper.loadCurrentSettings(context).hosts.items) {
            if (!item.enabled) {
                continue;
            }
            File file = FileHelper.getItemFile(context, item);
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(item.location).openStream()) {
                // Writing to the .part file first means RuleDatabase never reads a half-written
                // list; only a finished copy is renamed over the old file.
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                part.renameTo(file);
            } catch (IOException e) {
                Log.w(TAG, "Cannot download " + item.location, e);
                part.delete();
            }
        }
    }
}
