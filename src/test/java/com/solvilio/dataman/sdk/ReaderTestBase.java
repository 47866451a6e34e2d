/*
 * Base class for camera-reader tests. Each test gets a fresh activity and a CameraConnector reset
 * to defaults, plus a daemon thread that appends every byte the connector sends to received. Tests
 * write DMCC commands with command, which waits for the reply with the matching id. They then look
 * for expected text with awaitReceived or for an image with awaitImage. open may be called again
 * to replace the connector once the old one is disconnected.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A camera reader on a Robolectric activity, driven through SystemConnectorBase's public API: a
 * thread copies everything the connector sends into received.
 */
public abstract class ReaderTestBase {
    protected Activity activity;
    protected FrameLayout container;
    protected SystemConnectorBase connector;
    /**
     * Written by the reader thread and read by the test thread; ByteArrayOutputStream's methods
     * are synchronized, so each read sees whole writes.
     */
    protected final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Request ids start from 1 in each test instance; replies are matched on this id.
     */
    private int commandId = 0;

    @Before
    public void connectReader() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        open(0);
    }

    /** Connects a new camera reader with these preview options, in its default settings. */
    protected void open(int previewOptions) throws Exception {
        connector = new CameraConnector(activity, 0, previewOptions, container);
        connector.connect(5000);
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[8192];
            int n;
            // 10 is the read timeout; the loop ends only when read returns a negative count.
            while ((n = connector.read(buffer, 0, buffer.length, 10)) >= 0) {
                received.write(buffer, 0, n);
            }
        });
        // A daemon thread, so a reader left on a disconnected connector cannot keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        command("DEVICE.DEFAULT");
        command("SET DATA.RESULT-TYPE 1");
        // Drops the replies to the two setup commands, so tests see only later output.
        received.reset();
    }

    @After
    public void disconnectReader() throws Exception {
        connector.disconnect();
    }

    protected void write(byte[] data) throws Exception {
        connector.write(data, 0, data.length);
    }

    /** Sends a DMCC command and returns its reply after the id: "[status]payload". */
    protected String command(String line) throws Exception {
        String reply = "||0:" + (++commandId) + "[";
        write(("||0:" + commandId + ";1>" + line + "\r\n").getBytes(StandardCharsets.US_ASCII));
        String text = awaitReceived(reply);
        // The reply prefix can arrive before its line end, so this waits until a CRLF follows it.
        while (text.indexOf("\r\n", text.indexOf(reply)) < 0) {
            text = awaitReceived(reply);
        }
        // reply ends in "[", so start points at that bracket: for id 3 and "||0:3[0]\r\n" the
        // method returns "[0]".
        int start = text.indexOf(reply) + reply.length() - 1;
        return text.substring(start, text.indexOf("\r\n", start));
    }

    /** Waits until what the reader sent holds the text, and returns all of it (as Latin-1). */
    protected String awaitReceived(String expected) throws InterruptedException {
        // 500 tries 10 ms apart, so about 5 s before the test fails.
        for (int i = 0; i < 500; i++) {
            String text = received.toString(StandardCharsets.ISO_8859_1);
            if (text.contains(expected)) {
                return text;
            }
            Thread.sleep(10);
        }
        fail("Not received: " + expected + " in " + received.toString(StandardCharsets.ISO_8859_1));
        return null;
    }

    /** The bytes of the last length-framed image result: "[4]<length>\r\n<bytes>". */
    protected byte[] awaitImage() throws InterruptedException {
        while (true) {
            String text = awaitReceived("[4]");
            // Uses the last "[4]", so any earlier image is skipped.
            int lineEnd = text.indexOf("\r\n", text.lastIndexOf("[4]"));
            if (lineEnd > 0) {
                int length = Integer.parseInt(text.substring(text.lastIndexOf("[4]") + 3, lineEnd));
                // Latin-1 maps each byte to one char, so string offsets equal byte offsets; for
                // "[4]1234\r\n" this waits until 1234 bytes follow the CRLF.
                if (text.length() >= lineEnd + 2 + length) {
                    return Arrays.copyOfRange(text.getBytes(StandardCharsets.ISO_8859_1), lineEnd + 2, lineEnd + 2 + length);
                }
            }
            Thread.sleep(10);
        }
    }

    public static Bitmap barcode(BarcodeFormat format, String text, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // The bitmap takes its size from the matrix, not from the requested width and height.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        return file.toByteArray();
    }

    /** Loads an image file into the reader: IMAGE.LOAD with its size, then its bytes. */
    protected void loadImage(byte[] file) throws Exception {
        // command waits for the reply to IMAGE.LOAD before the file bytes are written.
        command("IMAGE.LOAD " + file.length);
        write(file);
    }
}
