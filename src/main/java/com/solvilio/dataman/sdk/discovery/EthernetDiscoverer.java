/*
 * Discovery runs in two halves. discover, on the caller's thread, sets up a CogNamerListener on a
 * free port the first time and sends a query on each call. Announcements arrive on the listener's
 * thread and pass a MAC-address filter before reaching the OnDataManDeviceDetectedListener. stop
 * closes the socket and drops the listener, so the next discover builds a new one.
 */
package com.solvilio.dataman.sdk.discovery;

import com.solvilio.dataman.sdk.cognamer.CogNamerDevice;
import com.solvilio.dataman.sdk.cognamer.CogNamerListener;
import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds readers on the network: sends a CogNamer query to the discovery address and reports each
 * reader that announces itself, once (told apart by MAC address).
 */
public class EthernetDiscoverer {

    public interface OnDataManDeviceDetectedListener {
        void onDataManDeviceDetected(CogNamerDevice device);
    }

    private final InetSocketAddress discoveryAddress;
    /**
     * Holds the MACs already reported; stop does not clear it, so a reader reported before stop is
     * not reported again after a later discover.
     */
    private final Set<String> detected = new HashSet<>();
    private CogNamerListener cogNamerListener;
    private OnDataManDeviceDetectedListener listener;

    public EthernetDiscoverer(String address, int port) {
        discoveryAddress = new InetSocketAddress(address, port);
    }

    public void setOnDataManDeviceDetectedListener(OnDataManDeviceDetectedListener listener) {
        this.listener = listener;
    }

    public synchronized void discover() throws IOException {
        if (cogNamerListener == null) {
            cogNamerListener = new CogNamerListener(0);
            cogNamerListener.setOnCogNamerPacketArrivedListener(new CogNamerListener.OnCogNamerPacketArrivedListener() {
                @Override
                public void onCogNamerPacketArrived(CogNamerPacket packet, InetSocketAddress sender) {
                    boolean isNew;
                    // Guarded because this callback runs on the listener's thread, not the thread
                    // calling discover; queries are skipped so only announcements count, and add
                    // returns false for a MAC already seen.
                    synchronized (detected) {
                        isNew = !packet.isQuery() && detected.add(packet.getMacAddress());
                    }
                    if (isNew && listener != null) {
                        listener.onDataManDeviceDetected(new CogNamerDevice(packet));
                    }
                }
            });
            cogNamerListener.start();
        }
        cogNamerListener.send(CogNamerPacket.createQuery(), discoveryAddress);
    }

    public synchronized void stop() {
        if (cogNamerListener != null) {
            cogNamerListener.close();
            cogNamerListener = null;
        }
    }
}
