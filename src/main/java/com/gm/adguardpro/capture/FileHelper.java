/*
 * Locates the app's settings and downloaded host-list files. Settings come from internal storage,
 * with the bundled asset as the fallback, and each host list maps to a file named after its
 * location.
 */
package com.gm.adguardpro.capture;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Scanner;

public class FileHelper {
    public static final String SETTINGS = "settings.json";

    /**
     * The settings saved in the app's files, else the default shipped in the assets.
     */
    public static Configuration loadCurrentSettings(Context context) {
        try {
            InputStream in;
            try {
                in = context.openFileInput(SETTINGS);
            } catch (FileNotFoundException e) {
                in = context.getAssets().open(SETTINGS);
            }
            try (Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole stream as one token. An empty file throws NoSuchElementException, which is
                // wrapped below like any parse failure.
                return Configuration.read(scanner.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the settings", e);
        }
    }

    /**
     * Where the downloaded copy of a host list is kept.
     */
    public static File getItemFile(Context context, Configuration.Item item) {
        // Example: location "abc" hashes to 96354, giving "hosts-17862". A negative hash prints as
        // eight unsigned hex digits.
        return new File(context.getFilesDir(), "hosts-" + Integer.toHexString(item.location.hashCode()));
    }
}
