package com.solvilio.dataman.sdk.cognamer.packets;

import java.nio.charset.StandardCharsets;

/**
 * One discovery datagram: a query for readers, or a reader's announcement of itself. On the wire
 * it is text: a first line "COGNAMER QUERY" or "COGNAMER ANNOUNCE", then for an announcement one
 * "key=value" line for each field.
 */
public class CogNamerPacket {
    private static final String QUERY = "COGNAMER QUERY";
    private static final String ANNOUNCE = "COGNAMER ANNOUNCE";
    private static final String[] KEYS = {"name", "type", "ip", "mac", "serial"};

    private final boolean query;
    // name, type, IP address, MAC address, serial number
    private final String[] fields;

    private CogNamerPacket(boolean query, String[] fields) {
        this.query = query;
        this.fields = fields;
    }

    public static CogNamerPacket createQuery() {
        return new CogNamerPacket(true, new String[KEYS.length]);
    }

    public static CogNamerPacket createAnnouncement(String name, String type, String ipAddress, String macAddress, String serialNumber) {
        return new CogNamerPacket(false, new String[]{name, type, ipAddress, macAddress, serialNumber});
    }

    /** The packet in data, or null when it is no CogNamer packet or an announcement lacks a field. */
    public static CogNamerPacket fromBytes(byte[] data, int length) {
        String[] lines = new String(data, 0, length, StandardCharsets.UTF_8).split("\n");
        if (lines[0].equals(QUERY)) {
            return createQuery();
        }
        if (!lines[0].equals(ANNOUNCE)) {
            return null;
        }
        String[] fields = new String[KEYS.length];
        for (int i = 1; i < lines.length; i++) {
            for (int k = 0; k < KEYS.length; k++) {
                if (lines[i].startsWith(KEYS[k] + "=")) {
                    fields[k] = lines[i].substring(KEYS[k].length() + 1);
                }
            }
        }
        for (String field : fields) {
            if (field == null) {
                return null;
            }
        }
        return new CogNamerPacket(false, fields);
    }

    public byte[] toBytes() {
        StringBuilder text = new StringBuilder(query ? QUERY : ANNOUNCE).append('\n');
        for (int k = 0; k < KEYS.length && !query; k++) {
            text.append(KEYS[k]).append('=').append(fields[k]).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public boolean isQuery() {
        return query;
    }

    public String getName() {
        return fields[0];
    }

    public String getType() {
        return fields[1];
    }

    public String getIpAddress() {
        return fields[2];
    }

    public String getMacAddress() {
        return fields[3];
    }

    public String getSerialNumber() {
        return fields[4];
    }
}
