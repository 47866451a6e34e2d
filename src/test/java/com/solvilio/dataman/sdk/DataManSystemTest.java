/*
 * Drives DataManSystem against a camera system on a Robolectric activity and against OtherReader,
 * a scripted connector, then checks what reaches its listeners. Each listener registered by listen
 * turns its callback into a one-line string on the shared events queue, and tests assert on those
 * lines through awaitEvent. The setup registers listeners before connecting, so the online event
 * is already queued. It then resets the device and enables QR so that loaded QR images decode.
 * Tests that swap system for an OtherReader-backed one leave it to the @After method to disconnect
 * whichever system is current.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mono.com.solvilio.dataman.sdk.DataManSystem_OnSystemWentOnlineListenerImplementor;

@RunWith(RobolectricTestRunner.class)
public class DataManSystemTest {
    private DataManSystem system;
    /**
     * Filled by listener callbacks and drained by awaitEvent on the test thread; a blocking queue
     * lets the test wait for an event with a time limit.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** Another reader: the test hands it the bytes it sends; it never answers a command. */
    static class OtherReader extends SystemConnectorBase {
        /**
         * Frames waiting for readImpl; an empty array is added only by disconnectImpl, to wake a
         * read blocked in take().
         */
        final LinkedBlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
        /**
         * Volatile and checked after the blocking take(), so a disconnect made while a read waits
         * is seen and that read returns -1.
         */
        private volatile boolean open;

        void send(String frame) {
            // Latin-1 maps each char to exactly one byte, so the bytes match the frame text one to
            // one.
            sent.add(frame.getBytes(StandardCharsets.ISO_8859_1));
        }

        @Override
        protected int connectImpl(int timeout) {
            open = true;
            return 0;
        }

        @Override
        protected void disconnectImpl() {
            open = false;
            // Wakes a read blocked in take(); since open is now false, that read returns -1
            // instead of copying the empty array.
            sent.add(new byte[0]);
        }

        /**
         * Written commands are discarded, so no reply ever comes back; aMissingReplyIsAnError
         * relies on this.
         */
        @Override
        protected void writeImpl(byte[] buffer, int offset, int length) {
        }

        @Override
        protected int readImpl(byte[] buffer, int offset, int length) {
            return readImpl(buffer, offset, length, 0);
        }

        @Override
        protected int readImpl(byte[] buffer, int offset, int length, int timeout) {
            try {
                byte[] data = sent.take();
                if (!open) {
                    return -1;
                }
                System.arraycopy(data, 0, buffer, offset, data.length);
                return data.length;
            } catch (InterruptedException e) {
                // An interrupted wait is reported as end of stream.
                return -1;
            }
        }

        @Override
        protected boolean authenticate(int timeout) {
            // Authentication always succeeds, so connect needs nothing from the reader.
            return true;
        }
    }

    @Before
    public void createCameraSystem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        system = DataManSystem.createCameraSystem(activity, 0, 0, container);
        listen(system);
        system.connect(5000);
        system.sendCommand("DEVICE.DEFAULT");
        system.sendCommand("SET SYMBOL.QR ON");
    }

    @After
    public void disconnect() throws Exception {
        // Guarded because several tests disconnect themselves or replace system with a new one.
        if (system.isConnected()) {
            system.disconnect();
        }
    }

    /**
     * Every listener writes a line with a fixed prefix, such as "read string 1 EVENTS"; awaitEvent
     * matches on these prefixes, so changing a format means changing the prefixes the tests look
     * for.
     */
    private void listen(DataManSystem dataManSystem) {
        dataManSystem.setOnSystemWentOnlineListener(s -> events.add("online"));
        dataManSystem.setOnSystemWentOfflineListener(s -> events.add("offline"));
        dataManSystem.setOnResponseReceivedListener((s, r) -> events.add("response " + r.getResponseId() + " " + r.getStatus() + " " + r.getPayload()));
        dataManSystem.setOnReadStringArrivedListener((s, id, text) -> events.add("read string " + id + " " + text));
        dataManSystem.setOnXmlResultArrivedListener((s, id, xml) -> events.add("xml result " + id + " " + xml));
        dataManSystem.setOnXmlStatisticsArrivedListener((s, xml) -> events.add("xml statistics " + xml));
        dataManSystem.setOnLiveImageArrivedListener((s, image) -> events.add("image " + image.getWidth() + "x" + image.getHeight()));
        dataManSystem.setOnOffProtocolByteReceivedListener((s, b) -> events.add("byte " + (char) b));
        dataManSystem.setOnStatusEventArrivedListener((s, text) -> events.add("status event " + text));
        dataManSystem.setOnTrainingResultArrivedListener((s, text) -> events.add("training result " + text));
        dataManSystem.setOnImageGraphicsArrivedListener((s, id, text) -> events.add("image graphics " + id + " " + text));
    }

    // The next event that starts with prefix; events before it are passed over.
    private String awaitEvent(String prefix) throws InterruptedException {
        String event;
        // Each poll waits up to 5 s, so every skipped event restarts the wait; the test fails once
        // 5 s pass with no event at all.
        while ((event = events.poll(5, TimeUnit.SECONDS)) != null) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        fail("No event " + prefix);
        // Not reached, since fail throws.
        return null;
    }

    private String offProtocolText(int length) throws InterruptedException {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            // "byte " is 5 characters long, so charAt(5) is the received character; the event
            // "byte R" gives 'R'.
            text.append(awaitEvent("byte ").charAt(5));
        }
        return text.toString();
    }

    private void loadQr(String text) throws Exception {
        // Loads a 200x200 QR code, encoded as PNG by ReaderTestBase, as if the reader had captured
        // it.
        system.loadImage(ReaderTestBase.png(ReaderTestBase.barcode(BarcodeFormat.QR_CODE, text, 200, 200)));
    }

    @Test
    public void goesOnlineAndOffline() throws Exception {
        // The online event from the setup's connect is already in the queue.
        assertEquals("online", awaitEvent("online"));
        system.disconnect();
        assertEquals("offline", awaitEvent("offline"));
    }

    @Test
    public void commandsGetTheReplyWithTheirId() throws Exception {
        DmccResponse response = system.sendCommand("GET DEVICE.TYPE");
        assertEquals(DmccResponseStatusCode.NO_ERROR, response.getStatus());
        assertEquals("MX-Mobile", response.getPayload());
        // The same reply also arrives as a response event tagged with its id.
        assertEquals("response " + response.getResponseId() + " NO_ERROR MX-Mobile", awaitEvent("response " + response.getResponseId()));
        assertEquals(DmccResponseStatusCode.INVALID_COMMAND, system.sendCommand("GET NO.SUCH-COMMAND").getStatus());
        assertEquals(DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, system.sendCommand("SET IMAGE.SIZE 9").getStatus());
    }

    @Test
    public void aMissingReplyIsAnError() throws Exception {
        system.disconnect();
        try {
            // Once disconnected, sending a command throws IOException.
            system.sendCommand("GET DEVICE.TYPE");
            fail();
        } catch (IOException expected) {
        }
        // OtherReader discards writes, so this command never gets a reply and the call must end in
        // TimeoutException; the @After method disconnects this new system.
        system = new DataManSystem(new OtherReader());
        system.connect(200);
        try {
            system.sendCommand("GET DEVICE.TYPE");
            fail();
        } catch (TimeoutException expected) {
        }
    }

    @Test
    public void aLoadedImagesResultsArrive() throws Exception {
        // With these settings one loaded image yields four events: an XML result, XML statistics,
        // a read string and an image, each checked below.
        system.sendCommand("SET DATA.RESULT-TYPE 15");
        system.sendCommand("SET COM.DMCC-RESPONSE 1");
        system.sendCommand("SET IMAGE.FORMAT 0");
        loadQr("EVENTS");
        assertTrue(awaitEvent("xml result 1 ").contains("<status>GOOD READ</status>"));
        assertTrue(awaitEvent("xml statistics ").contains("<good_reads>1</good_reads>"));
        assertEquals("read string 1 EVENTS", awaitEvent("read string"));
        assertEquals("image 100x100", awaitEvent("image"));
    }

    @Test
    public void resultsAreParsedInEachModeAndHeader() throws Exception {
        system.sendCommand("SET DATA.RESULT-TYPE 3");
        // Each row is {COM.DMCC-RESPONSE, COM.DMCC-HEADER, expected result id}. Ids count loaded
        // images, so the third image has id 3, while rows with header 0 expect -1.
        String[][] settings = {{"1", "1", "1"}, {"1", "0", "-1"}, {"2", "1", "3"}, {"2", "0", "-1"}};
        for (String[] setting : settings) {
            system.sendCommand("SET COM.DMCC-RESPONSE " + setting[0]);
            system.sendCommand("SET COM.DMCC-HEADER " + setting[1]);
            loadQr("MODE" + setting[0]);
            assertTrue(awaitEvent("xml result " + setting[2] + " ").contains("<status>GOOD READ</status>"));
            assertEquals("read string " + setting[2] + " MODE" + setting[0], awaitEvent("read string"));
        }
        // mode 0: results come unframed, as off-protocol bytes
        system.sendCommand("SET COM.DMCC-RESPONSE 0");
        system.sendCommand("SET DATA.RESULT-TYPE 1");
        loadQr("RAW");
        // "RAW" plus CR LF makes five bytes, and each arrives as its own off-protocol byte event.
        assertEquals("RAW\r\n", offProtocolText(5));
    }

    @Test
    public void otherReadersEventsArrive() throws Exception {
        OtherReader reader = new OtherReader();
        system.disconnect();
        system = new DataManSystem(reader);
        listen(system);
        system.connect(1000);
        // A frame is "||::<id>[<type>]<length>\r\n" followed by length payload bytes, so READY is
        // 5 bytes long; the assertions below tie types 5, 6 and 7 to status event, training result
        // and image graphics.
        reader.send("||::7[5]5\r\nREADY");
        // The third frame is split across two sends, so the parser must carry a partial header
        // over to the next read. The "x" after its 6-byte payload lies outside any frame and comes
        // out as an off-protocol byte.
        reader.send("||::8[6]4\r\nGOOD||::9[7]");
        reader.send("6\r\n<svg/>x");
        assertEquals("status event READY", awaitEvent("status event"));
        assertEquals("training result GOOD", awaitEvent("training result"));
        assertEquals("image graphics 9 <svg/>", awaitEvent("image graphics"));
        assertEquals("byte x", awaitEvent("byte"));
    }

    @Test
    public void aBridgeClassIsRegisteredActivatedAndCalled() throws Exception {
        system.disconnect();
        DataManSystem_OnSystemWentOnlineListenerImplementor bridge = new DataManSystem_OnSystemWentOnlineListenerImplementor();
        // Constructing the bridge is expected to register its type name with mono.android.Runtime
        // and to record the instance as activated in TypeManager.
        assertNotNull(mono.android.Runtime.registered.get("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOnlineListenerImplementor, AndroidDataManSDK.V2"));
        assertTrue(mono.android.TypeManager.activated.containsKey(bridge));
        system.setOnSystemWentOnlineListener(bridge);
        try {
            // Going online calls the bridge, which ends in the native method n_onSystemWentOnline;
            // with no implementation linked, the test expects an UnsatisfiedLinkError naming that
            // method.
            system.connect(1000);
            fail();
        } catch (UnsatisfiedLinkError endsAtTheNativeMethod) {
            assertTrue(endsAtTheNativeMethod.getMessage().contains("n_onSystemWentOnline"));
        }
    }
}
