/*
 * Tests ReaderDevice on the phone camera in a Robolectric activity. One listener records
 * connection-state and availability changes by name in states, and queues each ReadResults in
 * reads. Per-call callbacks append text to outcomes. Assertions read outcomes right after the
 * calls return, so the tests expect these callbacks to have run by then. Reads come from PNG
 * images loaded through the device's DataManSystem, not from camera frames.
 */
package com.solvilio.mobile.barcode.sdk;

import static com.solvilio.dataman.sdk.ReaderTestBase.barcode;
import static com.solvilio.dataman.sdk.ReaderTestBase.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.solvilio.dataman.sdk.DataManSystem;
import com.solvilio.dataman.sdk.DmccResponseStatusCode;
import com.solvilio.mobile.barcode.sdk.resultcollector.ResultCollector;
import com.solvilio.mobile.barcode.sdk.resultcollector.SimpleResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderDeviceTest {
    private Activity activity;
    private FrameLayout container;
    private ReaderDevice reader;
    /**
     * Connection-state and availability names, interleaved in the order they change.
     */
    private final List<String> states = new ArrayList<>();
    /**
     * A blocking queue, so tests can wait up to 5 s for a read.
     */
    private final LinkedBlockingQueue<ReadResults> reads = new LinkedBlockingQueue<>();
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void createReader() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        reader = ReaderDevice.getPhoneCameraDevice(activity, 0, 0, container);
        reader.setReaderDeviceListener(new ReaderDevice.ReaderDeviceListener() {
            @Override
            public void onConnectionStateChanged(ReaderDevice device) {
                states.add(device.getConnectionState().name());
            }

            @Override
            public void onReadResultReceived(ReaderDevice device, ReadResults results) {
                reads.add(results);
            }

            @Override
            public void onAvailabilityChanged(ReaderDevice device) {
                states.add(device.getAvailability().name());
            }
        });
    }

    @After
    public void disconnect() {
        reader.disconnect();
    }

    private void connect() {
        reader.connect((device, error) -> outcomes.add("connected " + error));
        // Enables QR so that loaded QR images decode; its callback is ignored.
        reader.setSymbologyEnabled(ReaderDevice.Symbology.QR, true, (device, symbology, enabled, error) -> { });
    }

    private static byte[] qrCode(String text) throws Exception {
        return png(barcode(BarcodeFormat.QR_CODE, text, 200, 200));
    }

    private static byte[] blank() {
        // A blank white 100x100 PNG with no barcode, so loading it gives a bad read.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return png(bitmap);
    }

    @Test
    public void connectsAndDisconnectsThroughItsStates() {
        // Before connect the device is unavailable.
        assertEquals(ReaderDevice.Availability.UNAVAILABLE, reader.getAvailability());
        connect();
        assertEquals("[connected null]", outcomes.toString());
        assertEquals(ReaderDevice.ConnectionState.CONNECTED, reader.getConnectionState());
        reader.disconnect();
        // Both kinds of change, in order: connect moves through CONNECTING, AVAILABLE and
        // CONNECTED, and disconnect reverses them.
        assertEquals("[CONNECTING, AVAILABLE, CONNECTED, DISCONNECTING, UNAVAILABLE, DISCONNECTED]", states.toString());
    }

    @Test
    public void aLoadedImageIsARead() throws Exception {
        connect();
        reader.getDataManSystem().loadImage(qrCode("DEVICE READ"));
        ReadResults results = reads.poll(5, TimeUnit.SECONDS);
        assertTrue(results.isGoodRead());
        assertEquals("DEVICE READ", results.getReadString());
        assertEquals("QR", results.getSymbology());
        // The first loaded image has result id 1.
        assertEquals(1, results.getResultId());
        // scanning stopped before any read is a bad read
        reader.startScanning();
        reader.stopScanning();
        // Stopping a session that read nothing yields a bad-read result.
        assertEquals(false, reads.poll(5, TimeUnit.SECONDS).isGoodRead());
    }

    @Test
    public void aSymbologySwitchedOffIsNotRead() throws Exception {
        connect();
        reader.setSymbologyEnabled(ReaderDevice.Symbology.QR, false,
                (device, symbology, enabled, error) -> outcomes.add(symbology + " " + enabled + " " + error));
        // Index 0 holds "connected null" from connect.
        assertEquals("QR false null", outcomes.get(1));
        reader.getDataManSystem().loadImage(qrCode("OFF"));
        ReadResults results = reads.poll(5, TimeUnit.SECONDS);
        assertEquals(false, results.isGoodRead());
        // A bad read carries no symbology.
        assertNull(results.getSymbology());
    }

    @Test
    public void batteryLightsAndReset() {
        connect();
        // A sticky broadcast with level 45 out of scale 100, which is expected to be reported as
        // 45.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        reader.getDeviceBatteryLevel((device, level, error) -> outcomes.add("battery " + level + " " + error));
        reader.setLightsOn(true, (device, on, error) -> outcomes.add("lights " + on + " " + error));
        reader.resetConfig((device, error) -> outcomes.add("reset " + error));
        reader.setLightsOn(false, (device, on, error) -> outcomes.add("lights " + on + " " + error));
        // The callbacks run in the order the calls were made.
        assertEquals("[connected null, battery 45 null, lights true null, reset null, lights false null]", outcomes.toString());
    }

    @Test
    public void callsWhileDisconnectedGetAnError() {
        reader.getDeviceBatteryLevel((device, level, error) -> {
            // While disconnected, the level is -1 and an error is passed.
            assertEquals(-1, level);
            assertNotNull(error);
            outcomes.add("battery");
        });
        reader.setSymbologyEnabled(ReaderDevice.Symbology.C128, true, (device, symbology, enabled, error) -> {
            // While disconnected, enabled is null and the error says "Not connected".
            assertNull(enabled);
            assertTrue(error.getMessage().contains("Not connected"));
            outcomes.add("symbology");
        });
        assertEquals("[battery, symbology]", outcomes.toString());
    }

    @Test
    public void theResultCollectorCombinesOneReadAndDropsAnIncompleteOne() throws Exception {
        LinkedBlockingQueue<String> reported = new LinkedBlockingQueue<>();
        // The collector waits for both a READ_STRING and an XML_RESULT with the same id, then
        // reports one complex result made of those two simple results.
        ResultCollector collector = new ResultCollector(
                new DmccResponseStatusCode[]{DmccResponseStatusCode.READ_STRING, DmccResponseStatusCode.XML_RESULT},
                new ResultCollector.ResultCollectorListener() {
                    @Override
                    public void onComplexResultArrived(com.solvilio.mobile.barcode.sdk.resultcollector.ComplexResult result) {
                        reported.add("complex " + result.getResultId() + " " + result.getSimpleResults().size());
                    }

                    @Override
                    public void onSimpleResultDropped(SimpleResult result) {
                        reported.add("dropped " + result.getResultId() + " " + result.getType());
                    }
                });
        DataManSystem system = reader.getDataManSystem();
        // These listeners on the device's DataManSystem pass each piece to collect.
        system.setOnReadStringArrivedListener((s, id, text) -> collector.collect(new SimpleResult(id, DmccResponseStatusCode.READ_STRING, text)));
        system.setOnXmlResultArrivedListener((s, id, xml) -> collector.collect(new SimpleResult(id, DmccResponseStatusCode.XML_RESULT, xml)));
        connect();
        // Result type 3 gives both pieces for each image, as the expected size of 2 shows.
        system.sendCommand("SET DATA.RESULT-TYPE 3");
        system.loadImage(qrCode("ONE"));
        assertEquals("complex 1 2", reported.poll(5, TimeUnit.SECONDS));
        system.loadImage(blank());
        system.loadImage(qrCode("THREE"));
        // Result 2, from the blank image, never completes; the test expects its XML part to be
        // reported as dropped before result 3 is reported complete.
        assertEquals("dropped 2 XML_RESULT", reported.poll(5, TimeUnit.SECONDS));
        assertEquals("complex 3 2", reported.poll(5, TimeUnit.SECONDS));
    }
}
