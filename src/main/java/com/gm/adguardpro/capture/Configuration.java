/*
 * Parses the settings JSON into public mutable fields: a boot autostart flag, the host lists with
 * their refresh flag, and the upstream DNS server. read is the only entry point, and it always
 * fills a fresh object rather than merging into an existing one.
 */
package com.gm.adguardpro.capture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad blocker's settings, read from settings.json.
 */
public class Configuration {
    /**
     * Read by AdVpnService.checkStartVpnOnBoot to decide whether the VPN starts at boot.
     */
    public boolean autoStart;
    public Hosts hosts = new Hosts();
    public DnsServer dnsServer = new DnsServer();

    public static class Hosts {
        /**
         * When true, RuleDatabaseUpdateJobService.scheduleOrCancel schedules a daily download;
         * when false, it cancels that job.
         */
        public boolean automaticRefresh;
        public List<Item> items = new ArrayList<>();
    }

    /**
     * One host list: a hosts file at location, used while enabled.
     */
    public static class Item {
        public String title;
        public String location;
        public boolean enabled;
    }

    /**
     * The upstream DNS server that allowed queries go to.
     */
    public static class DnsServer {
        public String address;
        public int port;
    }

    /**
     * Every key is required. A missing key or a value of the wrong type makes the org.json getters
     * throw JSONException, so a partial object is never returned. Items keep their array order,
     * and an empty array yields no host lists.
     */
    public static Configuration read(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Configuration config = new Configuration();
        config.autoStart = root.getBoolean("autoStart");
        JSONObject hosts = root.getJSONObject("hosts");
        config.hosts.automaticRefresh = hosts.getBoolean("automaticRefresh");
        JSONArray items = hosts.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            Item item = new Item();
            item.title = items.getJSONObject(i).getString("title");
            item.location = items.getJSONObject(i).getString("location");
            item.enabled = items.getJSONObject(i).getBoolean("enabled");
            config.hosts.items.add(item);
        }
        config.dnsServer.address = root.getJSONObject("dnsServer").getString("address");
        config.dnsServer.port = root.getJSONObject("dnsServer").getInt("port");
        return config;
    }
}
