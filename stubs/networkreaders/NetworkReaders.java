/*
 * Stand-in for readers on a network, which cannot be had here: it answers each CogNamer query on
 * loopback with one announcement for each reader it is given.
 */
package networkreaders;

import com.solvilio.dataman.sdk.cognamer.CogNamerListener;
import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;

public class NetworkReaders implements CogNamerListener.OnCogNamerPacketArrivedListener {
    private final CogNamerListener socket;
    private final List<CogNamerPacket> announcements;

    public NetworkReaders(int port, List<CogNamerPacket> announcements) throws SocketException {
        this.announcements = announcements;
        socket = new CogNamerListener(port);
        socket.setOnCogNamerPacketArrivedListener(this);
        socket.start();
    }

    @Override
    public void onCogNamerPacketArrived(CogNamerPacket packet, InetSocketAddress sender) {
        for (int i = 0; i < announcements.size() && packet.isQuery(); i++) {
            try {
                socket.send(announcements.get(i), sender);
            } catch (IOException e) {
                return;
            }
        }
    }

    public void close() {
        socket.close();
    }
}
