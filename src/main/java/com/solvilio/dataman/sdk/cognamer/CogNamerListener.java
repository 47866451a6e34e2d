/*
 * Owns one UDP socket that both sends CogNamer packets and receives them. start launches a daemon
 * thread that loops on receive, parses each datagram with CogNamerPacket.fromBytes and hands any
 * packet it accepts, with the sender, to the registered listener. close ends that loop, because
 * the blocked receive then throws. The listener field is read on that thread, so it should be set
 * before start if the first packets are to be seen.
 */
package com.solvilio.dataman.sdk.cognamer;

import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * A UDP socket for discovery packets: each datagram that parses as a CogNamerPacket goes, with
 * its sender's address, to the listener; others are ignored.
 */
public class CogNamerListener {

    public interface OnCogNamerPacketArrivedListener {
        void onCogNamerPacketArrived(CogNamerPacket packet, InetSocketAddress sender);
    }

    private final DatagramSocket socket;
    private OnCogNamerPacketArrivedListener listener;

    /** Binds the port (0: any free port). */
    public CogNamerListener(int port) throws SocketException {
        socket = new DatagramSocket(port);
    }

    public void setOnCogNamerPacketArrivedListener(OnCogNamerPacketArrivedListener listener) {
        this.listener = listener;
    }

    /** Starts receiving on a thread of its own, until close(). */
    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused for every datagram, which works because each is parsed into
                // a packet before the next receive overwrites it; a datagram longer than 1500
                // bytes is truncated to fit.
                byte[] buffer = new byte[1500];
                while (!socket.isClosed()) {
                    DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(datagram);
                    } catch (IOException e) {
                        // Closing the socket makes receive throw, which ends the thread; any other
                        // receive error ends it too.
                        return;
                    }
                    CogNamerPacket packet = CogNamerPacket.fromBytes(datagram.getData(), datagram.getLength());
                    if (packet != null && listener != null) {
                        listener.onCogNamerPacketArrived(packet, (InetSocketAddress) datagram.getSocketAddress());
                    }
                }
            }
        }, "CogNamerListener");
        thread.setDaemon(true);
        thread.start();
    }

    public void send(CogNamerPacket packet, InetSocketAddress address) throws IOException {
        byte[] data = packet.toBytes();
        socket.send(new DatagramPacket(data, data.length, address));
    }

    public void close() {
        socket.close();
    }
}
