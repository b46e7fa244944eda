/*
 * Runs the ad-blocking VPN. onStartCommand starts or stops a packet thread; run loads the settings
 * and blocked names, opens the tunnel and answers each packet through answer; setStatus publishes
 * every state change and keeps the foreground notification in step. The static vpnStatus is shared
 * with the UI. Both stop and the end of run finish in status 6, so a stop with no live thread
 * reports it at once.
 */
package com.gm.adguardpro.capture.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gm.adguardpro.MainActivity;
import com.gm.adguardpro.R;
import com.gm.adguardpro.capture.Configuration;
import com.gm.adguardpro.capture.FileHelper;
import com.gm.adguardpro.capture.db.RuleDatabase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

/**
 * A VPN whose only route is its own DNS address: queries for blocked hosts get NXDOMAIN, the others
 * go to the upstream DNS server of the settings. Status: 0 starting, 1 running, 2 stopping,
 * 6 stopped, each broadcast as "com.adgreenfilter.VPN_UPDATE_STATUS".
 */
public class AdVpnService extends VpnService implements Runnable {
    private static final String TAG = "AdVpnService";
    private static final String CHANNEL = "vpn";
    /**
     * The tunnel's own address; the /24 prefix given below puts DNS_ADDRESS on the same subnet.
     */
    private static final byte[] VPN_ADDRESS = {(byte) 192, 0, 2, 1};
    private static final byte[] DNS_ADDRESS = {(byte) 192, 0, 2, 2};
    /**
     * Static so the UI can read it without binding; it starts at 6, stopped.
     */
    public static int vpnStatus = 6;

    private PendingIntent notificationIntent;
    private Thread thread;

    /**
     * VpnService.prepare returns null only when the user has already consented. At boot, the VPN
     * therefore starts only when no consent dialog is needed; otherwise nothing happens.
     */
    public static void checkStartVpnOnBoot(Context context) {
        if (FileHelper.loadCurrentSettings(context).autoStart && VpnService.prepare(context) == null) {
            Intent intent = new Intent(context, AdVpnService.class);
            intent.putExtra("COMMAND", Command.START.ordinal());
            intent.putExtra("NOTIFICATION_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), 0));
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        // The channel must exist before setStatus calls startForeground with it.
        super.onCreate();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing COMMAND extra counts as START.
        switch (Command.values()[intent.getIntExtra("COMMAND", Command.START.ordinal())]) {
            case START:
                // Saved before setStatus(0), so the very first notification already opens this
                // intent.
                notificationIntent = intent.getParcelableExtra("NOTIFICATION_INTENT");
                setStatus(0);
                thread = new Thread(this, TAG);
                thread.start();
                break;
            case STOP:
            // PAUSE is handled exactly like STOP.
            case PAUSE:
                stop();
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * A running packet thread ends on the interrupt, closes the VPN and sets status 6.
     */
    private void stop() {
        // Status 2 is shown while the thread winds down; the thread itself sets 6 when run
        // returns.
        setStatus(2);
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        } else {
            setStatus(6);
        }
        // Cleared so that a later START creates a fresh thread.
        thread = null;
    }

    /**
     * Synchronized because both the main thread and the packet thread set the status.
     */
    private synchronized void setStatus(int status) {
        vpnStatus = status;
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.adgreenfilter.VPN_UPDATE_STATUS").putExtra("VPN_STATUS", status));
        // Status 6 removes the notification and leaves the foreground. Statuses 0, 1 and 2 replace
        // the notification, and any other value shows the stopping text.
        if (status == 6) {
            stopForeground(true);
            return;
        }
        int text = status == 0 ? R.string.notification_starting
                : status == 1 ? R.string.notification_running : R.string.notification_stopping;
        startForeground(1, new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text))
                .setContentIntent(notificationIntent)
                .build());
    }

    /**
     * The packet thread. The upstream server is looked up before the VPN takes over DNS, and all
     * of it runs off the main thread.
     */
    @Override
    public void run() {
        // Settings and blocked names are read once per start, so changes take effect on the next
        // start.
        Configuration config = FileHelper.loadCurrentSettings(this);
        Set<String> blocked = RuleDatabase.load(this, config);
        InetSocketAddress server = new InetSocketAddress(config.dnsServer.address, config.dnsServer.port);
        try (DatagramSocket upstream = new DatagramSocket();
             ParcelFileDescriptor vpn = new Builder()
                     .addAddress(InetAddress.getByAddress(VPN_ADDRESS), 24)
                     .addRoute(InetAddress.getByAddress(DNS_ADDRESS), 32)
                     .addDnsServer(InetAddress.getByAddress(DNS_ADDRESS))
                     .establish()) {
            // establish returns null when the app is not prepared; run then skips the loop and
            // goes straight to status 6.
            if (vpn != null) {
                // connect fixes the peer, so send needs no address and receive accepts only this
                // server's replies. The 5000 ms timeout makes receive throw
                // SocketTimeoutException, which drops that one packet.
                upstream.connect(server);
                upstream.setSoTimeout(5000);
                setStatus(1);
                // A channel, so that the interrupt of stop() ends a blocked read.
                FileChannel in = new FileInputStream(vpn.getFileDescriptor()).getChannel();
                FileOutputStream out = new FileOutputStream(vpn.getFileDescriptor());
                ByteBuffer packet = ByteBuffer.allocate(32767);
                // Each read delivers one whole IP packet; a read of 0 or end of stream ends the
                // loop.
                while (in.read(packet) > 0) {
                    try {
                        // After the read, position() is the packet length.
                        byte[] answer = answer(packet.array(), packet.position(), blocked, upstream);
                        if (answer != null) {
                            out.write(answer);
                        }
                    } catch (IOException | RuntimeException e) {
                        // A malformed or unanswered packet is logged and skipped, and the tunnel
                        // stays open.
                        Log.w(TAG, "Packet dropped", e);
                    }
                    // Resets position and limit for the next read.
                    packet.clear();
                }
            }
        } catch (IOException e) {
            // An interrupt from stop() arrives here as ClosedByInterruptException. The
            // try-with-resources closes the socket and tunnel in every case.
            Log.i(TAG, "The VPN is closed", e);
        }
        setStatus(6);
    }

    /**
     * The packet that answers an IPv4 packet from the VPN, or null for one that is no DNS query to
     * DNS_ADDRESS port 53.
     */
    static byte[] answer(byte[] packet, int length, Set<String> blocked, DatagramSocket upstream) throws IOException {
        // IHL counts 32-bit words, so a first byte of 0x45 gives 20 bytes.
        int ipHeader = (packet[0] & 0x0f) * 4;
        // Accepts only IPv4 (version nibble 4), protocol 17 (UDP), destination DNS_ADDRESS and UDP
        // destination port 53; anything else yields null and is not written back.
        if ((packet[0] & 0xf0) != 0x40 || packet[9] != 17
                || !Arrays.equals(Arrays.copyOfRange(packet, 16, 20), DNS_ADDRESS)
                || ByteBuffer.wrap(packet).getShort(ipHeader + 2) != 53) {
            return null;
        }
        // The DNS message follows the 8-byte UDP header.
        byte[] reply = Arrays.copyOfRange(packet, ipHeader + 8, length);
        if (blocked.contains(queryName(reply))) {
            // Blocked: the query is echoed back with QR set in byte 2 and byte 3 set to 0x83,
            // which is RA plus RCODE 3 (NXDOMAIN), so the client gets no address.
            reply[2] |= (byte) 0x80;
            reply[3] = (byte) 0x83;
        } else {
            // Allowed: the raw DNS message goes upstream, and the first datagram back, up to 4096
            // bytes, becomes the reply.
            upstream.send(new DatagramPacket(reply, reply.length));
            DatagramPacket response = new DatagramPacket(new byte[4096], 4096);
            upstream.receive(response);
            reply = Arrays.copyOf(response.getData(), response.getLength());
        }
        // 28 bytes: a 20-byte IPv4 header with no options plus an 8-byte UDP header.
        ByteBuffer answer = ByteBuffer.allocate(28 + reply.length);
        // Header fields in order: version/IHL, TOS, total length, zero id and fragment fields, TTL
        // 64, protocol UDP, and a zero checksum filled in below. Then come the query's addresses
        // and ports, swapped so the reply goes back to the sender. The UDP checksum stays 0, which
        // IPv4 allows to mean none.
        answer.put((byte) 0x45).put((byte) 0).putShort((short) answer.capacity()).putInt(0)
                .put((byte) 64).put((byte) 17).putShort((short) 0)
                .put(packet, 16, 4).put(packet, 12, 4)
                .put(packet, ipHeader + 2, 2).put(packet, ipHeader, 2)
                .putShort((short) (8 + reply.length)).putShort((short) 0)
                .put(reply);
        // Ones'-complement sum of the ten 16-bit header words, taken while the checksum word is
        // still 0.
        int sum = 0;
        for (int i = 0; i < 20; i += 2) {
            sum += answer.getShort(i) & 0xffff;
        }
        // Folds the carries back in. Example: 0x2B3C4 becomes 0xB3C4 + 0x2 = 0xB3C6, and its
        // complement is stored at offset 10.
        while (sum > 0xffff) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        answer.putShort(10, (short) ~sum);
        return answer.array();
    }

    /**
     * The name a DNS message asks for, in lower case.
     */
    static String queryName(byte[] dns) {
        StringBuilder name = new StringBuilder();
        // Labels start after the 12-byte DNS header. Each is a length byte followed by that many
        // characters, and a zero byte ends the name. Example: 3 a d s 7 example 3 com 0 gives
        // "ads.example.com".
        for (int i = 12; dns[i] != 0; i += (dns[i] & 0xff) + 1) {
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(dns, i + 1, dns[i] & 0xff, StandardCharsets.US_ASCII));
        }
        return name.toString().toLowerCase(Locale.ROOT);
    }
}
