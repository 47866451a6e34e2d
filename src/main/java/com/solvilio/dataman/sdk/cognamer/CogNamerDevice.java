/*
 * Wraps one parsed announcement and answers each getter by reading the matching field of that
 * packet, which EthernetDiscoverer passes in only for announcements, never for queries.
 */
package com.solvilio.dataman.sdk.cognamer;

import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

/**
 * One reader found on the network, as its announcement describes it.
 */
public class CogNamerDevice {
    /**
     * For a query packet every field is null, so every getter would return null.
     */
    private final CogNamerPacket announcement;

    public CogNamerDevice(CogNamerPacket announcement) {
        this.announcement = announcement;
    }

    public String getName() {
        return announcement.getName();
    }

    public String getType() {
        return announcement.getType();
    }

    public String getIpAddress() {
        return announcement.getIpAddress();
    }

    public String getMacAddress() {
        return announcement.getMacAddress();
    }

    public String getSerialNumber() {
        return announcement.getSerialNumber();
    }
}
