/*
 * Runs the ad-blocking VPN parts against real local servers: an HTTP server that serves HOSTS, and
 * a UDP socket that plays the upstream DNS server, both on loopback with free ports. saveSettings
 * writes a settings JSON that points at them and reloads it through FileHelper. dnsQuery builds
 * raw IPv4/UDP packets, exchange pushes them through ShadowVpnBuilder.peer and reads the reply,
 * and waitFor syncs with the service's status changes before the main looper delivers their
 * broadcasts. The tests cover the list download, packet filtering and forwarding, job scheduling
 * and start on boot.
 */
package com.gm.adguardpro.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.gm.adguardpro.capture.db.RuleDatabase;
import com.gm.adguardpro.capture.db.RuleDatabaseUpdateJobService;
import com.gm.adguardpro.capture.vpn.AdVpnService;
import com.gm.adguardpro.capture.vpn.BootComplete;
import com.gm.adguardpro.capture.vpn.Command;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
public class AdVpnServiceTest {
    static final String HOSTS = "# ad hosts\n\n0.0.0.0 ads.example.com\n127.0.0.1 Track.example.com # tracker\n"
            + "bare.example.com\n192.168.1.1 lan.example.com\n";
    Application app = RuntimeEnvironment.getApplication();
    HttpServer hostServer;
    DatagramSocket upstream;

    @Before
    public void serveHostListAndUpstream() throws Exception {
        // The field is static and shared across tests, so it is reset before any service is built.
        AdVpnService.vpnStatus = 6;
        hostServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        hostServer.createContext("/hosts.txt", exchange -> {
            // HOSTS is pure ASCII, so its char length equals the byte count written on the next
            // line.
            exchange.sendResponseHeaders(200, HOSTS.length());
            exchange.getResponseBody().write(HOSTS.getBytes(StandardCharsets.US_ASCII));
            exchange.close();
        });
        hostServer.start();
        // Port 0 binds a free port, which saveSettings passes on as the DNS server's port.
        upstream = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    @After
    public void stopServers() {
        hostServer.stop(0);
        upstream.close();
    }

    Configuration saveSettings(boolean autoStart, boolean automaticRefresh) throws Exception {
        // The only host list is enabled and lives on this test's HTTP server, and the DNS server
        // is the upstream socket, so no request leaves the machine.
        String json = "{\"autoStart\":" + autoStart + ",\"hosts\":{\"automaticRefresh\":" + automaticRefresh
                + ",\"items\":[{\"title\":\"t\",\"location\":\"http://127.0.0.1:" + hostServer.getAddress().getPort()
                + "/hosts.txt\",\"enabled\":true}]},\"dnsServer\":{\"address\":\"127.0.0.1\",\"port\":"
                + upstream.getLocalPort() + "}}";
        try (FileOutputStream out = app.openFileOutput(FileHelper.SETTINGS, Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the settings back through the app's own loader, so the returned Configuration is
        // what the app would use.
        return FileHelper.loadCurrentSettings(app);
    }

    /** An IPv4/UDP packet from 10.0.0.5:40000 to the VPN's DNS address holding a query for name. */
    static byte[] dnsQuery(String name) {
        // The IPv4 header takes 20 bytes, UDP 8 and the DNS header 12, which makes 40. The name
        // takes its length plus 2 (a length byte before the first label and the closing zero, with
        // each dot turned into a length byte), and type and class take 4 more. For
        // "ads.example.com" that is 15 + 46 = 61 bytes.
        ByteBuffer packet = ByteBuffer.allocate(46 + name.length());
        // The IPv4 checksum is left at 0. The UDP length is the whole packet minus the 20-byte IP
        // header. The DNS id 0x1234 sits at offset 28, where the tests read it back from answers.
        packet.put((byte) 0x45).put((byte) 0).putShort((short) packet.capacity()).putInt(0)
                .put((byte) 64).put((byte) 17).putShort((short) 0)
                .put(new byte[]{10, 0, 0, 5, (byte) 192, 0, 2, 2})
                .putShort((short) 40000).putShort((short) 53).putShort((short) (packet.capacity() - 20)).putShort((short) 0)
                .putShort((short) 0x1234).putShort((short) 0x0100).putShort((short) 1).putShort((short) 0).putInt(0);
        // Each label is written as a length byte followed by its ASCII characters, so
        // "ads.example.com" becomes 3 ads 7 example 3 com.
        for (String label : name.split("\\.")) {
            packet.put((byte) label.length()).put(label.getBytes(StandardCharsets.US_ASCII));
        }
        return packet.put((byte) 0).putShort((short) 1).putShort((short) 1).array();
    }

    /** Sends the packet into the VPN as the phone would and gives the packet it answers with. */
    static ByteBuffer exchange(byte[] packet) throws Exception {
        DatagramSocket phone = ShadowVpnBuilder.peer.socket();
        // Without a timeout, an unanswered packet would hang the test; with it, receive throws
        // SocketTimeoutException after 5 s.
        phone.setSoTimeout(5000);
        phone.send(new DatagramPacket(packet, packet.length));
        DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
        phone.receive(answer);
        // Wraps only the received length, so limit() is the size of the reply.
        return ByteBuffer.wrap(answer.getData(), 0, answer.getLength());
    }

    /** Waits for the status and for the packet thread's setStatus to finish, then delivers it. */
    static void waitFor(AdVpnService vpn, int status) throws InterruptedException {
        // Polls for at most 200 × 25 ms = 5 s. If the status never comes, it returns anyway and
        // the caller's assertions fail.
        for (int i = 0; i < 200 && AdVpnService.vpnStatus != status; i++) {
            Thread.sleep(25);
        }
        // Takes and releases the service object's monitor, so it returns only after any thread
        // holding that monitor has left it.
        synchronized (vpn) {
        }
        // Delivers the broadcasts that the status change posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateJobDownloadsTheListsThatTheVpnBlocks() throws Exception {
        Configuration config = saveSettings(false, true);
        RuleDatabaseUpdateJobService job = Robolectric.buildService(RuleDatabaseUpdateJobService.class).create().get();
        // A null JobParameters is passed. The job finishes on its own schedule, so
        // getIsJobFinished is polled for up to 5 s.
        job.onStartJob(null);
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(25);
        }
        assertEquals(new HashSet<>(Arrays.asList("ads.example.com", "track.example.com", "bare.example.com")),
                RuleDatabase.load(app, config));

        List<Integer> statuses = new ArrayList<>();
        // Registered before the service is built, so the very first status it broadcasts is caught
        // too.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("VPN_STATUS", -1));
            }
        }, new IntentFilter("com.adgreenfilter.VPN_UPDATE_STATUS"));
        ServiceController<AdVpnService> vpn = Robolectric.buildService(AdVpnService.class,
                new Intent().putExtra("COMMAND", Command.START.ordinal())).create().startCommand(0, 1);
        waitFor(vpn.get(), 1);

        // Junk and a packet to another port are dropped, and the thread goes on.
        ShadowVpnBuilder.peer.write(ByteBuffer.wrap(new byte[]{0x45, 0}));
        byte[] notDns = dnsQuery("ads.example.com");
        // Offset 23 is the low byte of the UDP destination port, so 53 (0x0035) becomes 54.
        notDns[23] = 54;
        ShadowVpnBuilder.peer.write(ByteBuffer.wrap(notDns));
        // The upper-case name checks that the match ignores case.
        ByteBuffer blocked = exchange(dnsQuery("ADS.example.com"));
        // The reply keeps the query's id at offset 28, after 20 IP bytes and 8 UDP bytes.
        assertEquals(0x1234, blocked.getShort(28));
        // Byte 31 is the second flag byte of the reply's DNS header.
        assertEquals(0x83, blocked.get(31) & 0xff);

        // The upstream socket answers exactly one query, sending six ASCII bytes back to the
        // sender. The thread starts first so it is already waiting when the VPN forwards the next
        // query.
        new Thread(() -> {
            try {
                DatagramPacket query = new DatagramPacket(new byte[512], 512);
                upstream.receive(query);
                upstream.send(new DatagramPacket("answer".getBytes(), 6, query.getSocketAddress()));
            } catch (Exception e) {
                // An exception here ends only this thread, and the test then sees it as exchange
                // timing out.
                throw new RuntimeException(e);
            }
        }).start();
        ByteBuffer forwarded = exchange(dnsQuery("www.example.org"));
        assertEquals("answer", new String(forwarded.array(), 28, forwarded.limit() - 28, StandardCharsets.US_ASCII));
        // The reply swaps the ports: source 53, destination the phone's 40000.
        assertEquals(53, forwarded.getShort(20));
        // 40000 is above Short.MAX_VALUE, so getShort gives -25536 and the mask restores 40000.
        assertEquals(40000, forwarded.getShort(22) & 0xffff);
        // Sums the ten 16-bit words of the 20-byte IPv4 header, checksum included. Folding in the
        // carry must give 0xffff when the checksum is right.
        int sum = 0;
        for (int i = 0; i < 20; i += 2) {
            sum += forwarded.getShort(i) & 0xffff;
        }
        assertEquals(0xffff, (sum & 0xffff) + (sum >> 16));

        // STOP is sent straight to the running service with startId 2, not through the controller.
        vpn.get().onStartCommand(new Intent().putExtra("COMMAND", Command.STOP.ordinal()), 0, 2);
        waitFor(vpn.get(), 6);
        // The receiver must have seen every status, in order, from the first broadcast to the
        // stop.
        assertEquals(Arrays.asList(0, 1, 2, 6), statuses);
        assertTrue(shadowOf(vpn.get()).isForegroundStopped());
    }

    @Test
    public void savedSettingsWinOverTheAssetAndDecideTheUpdateJob() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Nothing has been saved yet, and the settings loaded here must lead to exactly one
        // pending job.
        RuleDatabaseUpdateJobService.scheduleOrCancel(app, FileHelper.loadCurrentSettings(app));
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // Saved settings with automatic refresh turned off must cancel that job.
        RuleDatabaseUpdateJobService.scheduleOrCancel(app, saveSettings(false, false));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void bootStartsTheVpnOnlyWhenAskedAndConsentIsHeld() throws Exception {
        // autoStart is on, but VpnService.prepare still returns a consent intent, so boot must not
        // start the service.
        saveSettings(true, false);
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        // A null prepare result makes VpnService.prepare report that consent is already held.
        ShadowVpnService.setPrepareResult(null);
        // Consent alone, with autoStart off, must not start the service either.
        saveSettings(false, false);
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        saveSettings(true, false);
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdVpnService.class.getName(), started.getComponent().getClassName());
        assertEquals(Command.START.ordinal(), started.getIntExtra("COMMAND", -1));
    }
}
