/*
 * Builds the in-memory set of blocked names from the host-list files that
 * RuleDatabaseUpdateJobService downloads. AdVpnService loads this set once per VPN start and
 * matches query names against it.
 */
package com.gm.adguardpro.capture.db;

import android.content.Context;
import android.util.Log;

import com.gm.adguardpro.capture.Configuration;
import com.gm.adguardpro.capture.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The blocked host names: every name in the downloaded copies of the enabled host lists.
 */
public class RuleDatabase {

    public static Set<String> load(Context context, Configuration config) {
        Set<String> blocked = new HashSet<>();
        for (Configuration.Item item : config.hosts.items) {
            File file = FileHelper.getItemFile(context, item);
            // Disabled lists and lists never downloaded are skipped, so with no files the set is
            // empty and nothing is blocked.
            if (!item.enabled || !file.exists()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String host = parseLine(line);
                    if (host != null) {
                        blocked.add(host);
                    }
                }
            } catch (IOException e) {
                // A read error keeps the names already added from this file and moves on to the
                // next list.
                Log.w("RuleDatabase", "Cannot read " + item.title, e);
            }
        }
        return blocked;
    }

    /**
     * The host a hosts-file line names ("0.0.0.0 name", "127.0.0.1 name" or a bare name), or null
     * for a blank line, a comment or another address.
     */
    static String parseLine(String line) {
        int comment = line.indexOf('#');
        String[] fields = (comment >= 0 ? line.substring(0, comment) : line).trim().split("\\s+");
        if (fields.length == 1 && !fields[0].isEmpty()) {
            // Lower case here matches AdVpnService.queryName, which lowers the asked name too.
            return fields[0].toLowerCase(Locale.ROOT);
        }
        if (fields.length > 1 && (fields[0].equals("0.0.0.0") || fields[0].equals("127.0.0.1"))) {
            return fields[1].toLowerCase(Locale.ROOT);
        }
        return null;
    }
}
