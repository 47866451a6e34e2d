/*
 * Tests UDP discovery over loopback. A NetworkReaders instance serves two announcements on a free
 * port for EthernetDiscoverer, and a plain DatagramSocket sends CogNamerListener one complete
 * packet and two malformed ones. Both tests poll blocking queues filled by the callbacks, and they
 * close every socket user at the end.
 */
package com.solvilio.dataman.sdk.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvilio.dataman.sdk.cognamer.CogNamerListener;
import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import networkreaders.NetworkReaders;

public class EthernetDiscovererTest {

    private static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port, which is then released; the port is
        // only known to be free at that moment.
        try (DatagramSocket free = new DatagramSocket(0)) {
            return free.getLocalPort();
        }
    }

    @Test
    public void eachReaderIsReportedOnce() throws Exception {
        int port = freePort();
        NetworkReaders readers = new NetworkReaders(port, Arrays.asList(
                CogNamerPacket.createAnnouncement("dock-1", "fixed-mount", "127.0.0.1", "00:11:22:33:44:01", "S1"),
                CogNamerPacket.createAnnouncement("dock-2", "handheld", "127.0.0.1", "00:11:22:33:44:02", "S2")));
        LinkedBlockingQueue<String> devices = new LinkedBlockingQueue<>();
        EthernetDiscoverer discoverer = new EthernetDiscoverer("127.0.0.1", port);
        discoverer.setOnDataManDeviceDetectedListener(device -> devices.add(device.getName() + " " + device.getType()
                + " " + device.getIpAddress() + " " + device.getMacAddress() + " " + device.getSerialNumber()));
        discoverer.discover();
        // Two devices are expected in either order, so sorting makes the comparison independent of
        // arrival order.
        String[] found = {devices.poll(5, TimeUnit.SECONDS), devices.poll(5, TimeUnit.SECONDS)};
        Arrays.sort(found);
        assertEquals("[dock-1 fixed-mount 127.0.0.1 00:11:22:33:44:01 S1, dock-2 handheld 127.0.0.1 00:11:22:33:44:02 S2]",
                Arrays.toString(found));
        discoverer.discover();
        // A second discover must not report devices already seen, so nothing arrives within 500
        // ms.
        assertNull(devices.poll(500, TimeUnit.MILLISECONDS));
        discoverer.stop();
        readers.close();
    }

    @Test
    public void packetsArriveWithTheirSenderAndMalformedOnesAreIgnored() throws Exception {
        int port = freePort();
        LinkedBlockingQueue<String> packets = new LinkedBlockingQueue<>();
        CogNamerListener listener = new CogNamerListener(port);
        listener.setOnCogNamerPacketArrivedListener((packet, sender) -> packets.add(packet.getName() + " " + sender.getPort()));
        listener.start();
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            // The "name=half" packet lacks the other fields and "HELLO" lacks the header, so only
            // the last packet should be reported.
            for (String text : new String[]{"COGNAMER ANNOUNCE\nname=half\n", "HELLO",
                    "COGNAMER ANNOUNCE\nname=whole\ntype=T\nip=127.0.0.1\nmac=M\nserial=S\n"}) {
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                sender.send(new DatagramPacket(data, data.length, address));
            }
            // The callback receives the sender's address, so its port equals the port of the
            // sending socket.
            assertEquals("whole " + sender.getLocalPort(), packets.poll(5, TimeUnit.SECONDS));
        }
        // The malformed packets must not show up later either.
        assertNull(packets.poll(200, TimeUnit.MILLISECONDS));
        listener.close();
    }
}
