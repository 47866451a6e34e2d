/*
 * Parses the reader's XML result once, in the constructor, into the status flag, decoded text and
 * symbology that the getters return, and keeps the raw XML as well.
 */
package com.solvilio.mobile.barcode.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The outcome of one read, taken from the reader's XML result.
 */
public class ReadResults {
    private final int resultId;
    private final String xml;
    private final boolean goodRead;
    private final String readString;
    private final String symbology;

    public ReadResults(int resultId, String xml) {
        this.resultId = resultId;
        this.xml = xml;
        // Only the exact status text GOOD READ counts; a missing status element gives false.
        goodRead = "GOOD READ".equals(element(xml, "status"));
        String fullString = element(xml, "full_string");
        // full_string carries base64: an empty element decodes to "", as on a bad read, while a
        // missing element leaves null.
        readString = fullString == null ? null : new String(Base64.decode(fullString, Base64.DEFAULT), StandardCharsets.UTF_8);
        symbology = element(xml, "symbology");
    }

    private static String element(String xml, String name) {
        // Captures the text of the first element with that name, allowing attributes such as
        // encoding="base64"; an element that contains child tags does not match.
        Matcher matcher = Pattern.compile("<" + name + "[^>]*>([^<]*)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    public int getResultId() {
        return resultId;
    }

    public boolean isGoodRead() {
        return goodRead;
    }

    /** The decoded text ("" on a bad read). */
    public String getReadString() {
        return readString;
    }

    /** The symbology's name, or null on a bad read. */
    public String getSymbology() {
        return symbology;
    }

    public String getXml() {
        return xml;
    }
}
