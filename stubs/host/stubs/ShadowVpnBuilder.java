// Stand-in for the VPN's tun device (a device, not rebuilt): under Robolectric establish() gives
// a descriptor of a UDP socket on 127.0.0.1 connected to a peer socket, so that each read is one
// packet and each write sends one. The peer plays the phone's network stack.
package stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

/**
 * Each establish() call opens a fresh pair of connected loopback UDP channels and replaces peer;
 * unlike Android, it never returns null for an app that is not prepared.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /**
     * The phone's end of the last tun device.
     */
    public static DatagramChannel peer;

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        DatagramChannel tun = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        peer = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        tun.connect(peer.getLocalAddress());
        peer.connect(tun.getLocalAddress());
        Field fd = tun.getClass().getDeclaredField("fd");
        fd.setAccessible(true);
        return new ParcelFileDescriptor((FileDescriptor) fd.get(tun));
    }
}
