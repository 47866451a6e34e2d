/*
 * Runs live camera sessions through ReaderTestBase's CameraConnector. A TRIGGER ON command opens a
 * preview SurfaceView in the container, and frames are fed in as NV21 bytes through the
 * Robolectric camera shadow. The tests then check what the connector sends back. They cover good
 * and bad reads, the soft trigger button, the scan timeout, continuous trigger type 5 and the
 * torch controls, and they use whether the SurfaceView is present to tell whether a session is
 * still running.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.manateeworks.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveScanningTest extends ReaderTestBase {

    // A 640x480 NV21 preview frame of the bitmap (drawn at its top left on white).
    private static byte[] frame(Bitmap picture) {
        // A Y plane of 640*480 bytes followed by 640*480/2 interleaved chroma bytes: 460800 bytes
        // in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A luma of 255 is white.
        Arrays.fill(frame, (byte) 255);
        // 128 is zero chroma, so the frame is pure grey-scale.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // Only the red channel becomes luma, which is enough for black-and-white pictures;
                // the picture must fit in 640x480. A transparent pixel has red 0, so it draws
                // black.
                frame[y * 640 + x] = (byte) Color.red(picture.getPixel(x, y));
            }
        }
        return frame;
    }

    private static void showFrame(byte[] frame) {
        // Hands the bytes to the preview callback of the camera that CameraManager holds, as if
        // that camera had produced the frame.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame);
    }

    // The view of this type in the container (a button: with this word), or null.
    private <T extends View> T find(Class<T> type, String word) {
        // Direct children match on type alone and word is ignored; children one level deeper must
        // also be Buttons whose text equals word.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            for (int j = 0; child instanceof ViewGroup && j < ((ViewGroup) child).getChildCount(); j++) {
                View inner = ((ViewGroup) child).getChildAt(j);
                if (type.isInstance(inner) && word.equals(((Button) inner).getText().toString())) {
                    return type.cast(inner);
                }
            }
        }
        return null;
    }

    @Test
    public void aFrameWithABarcodeGivesAGoodRead() throws Exception {
        command("SET SYMBOL.QR ON");
        command("SET DATA.RESULT-TYPE 11");
        command("SET COM.DMCC-RESPONSE 1");
        // "[0]" is status 0 with an empty payload.
        assertEquals("[0]", command("TRIGGER ON"));
        // The SurfaceView is in the container only while a session runs.
        assertNotNull(find(SurfaceView.class, null));
        showFrame(frame(barcode(BarcodeFormat.QR_CODE, "LIVE", 240, 240)));
        // The read string, framed with result id 1 and type 1.
        String text = awaitReceived("||::1[1]LIVE\r\n");
        assertTrue(text.contains("<status>GOOD READ</status>"));
        // the last frame, turned upright (portrait: by 90 degrees) and cropped to landscape
        byte[] jpeg = awaitImage();
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(240, image.getWidth());
        assertEquals(180, image.getHeight());
        // trigger type 2: the session ends with the read
        assertNull(find(SurfaceView.class, null));
    }

    @Test
    public void triggerOffBeforeAReadIsABadRead() throws Exception {
        command("SET DATA.RESULT-TYPE 2");
        command("TRIGGER ON");
        // An all-transparent 10x10 bitmap draws as a small black square, which holds no barcode.
        showFrame(frame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        command("TRIGGER OFF");
        // Waits for the end of the XML result.
        String text = awaitReceived("</result>");
        assertTrue(text.contains("<status>BAD READ</status>"));
        assertTrue(text.contains("<bad_reads>1</bad_reads>"));
        assertNull(find(SurfaceView.class, null));
        // a second OFF counts nothing more
        command("TRIGGER OFF");
        // Checked right after the reply to the second OFF has arrived.
        assertFalse(received.toString(StandardCharsets.ISO_8859_1).contains("<bad_reads>2"));
    }

    @Test
    public void theSoftTriggerStartsDecoding() throws Exception {
        // Replaces the reader opened by @Before with one that uses preview options 8.
        connector.disconnect();
        open(8);
        command("SET SYMBOL.QR ON");
        command("TRIGGER ON");
        View trigger = container.findViewById(R.id.btnTrigger);
        assertNotNull(trigger);
        ViewGroup softTrigger = (ViewGroup) trigger.getParent();
        // The label is the sibling that comes right after the button.
        TextView word = (TextView) softTrigger.getChildAt(softTrigger.indexOfChild(trigger) + 1);
        assertEquals(activity.getString(R.string.trigger), word.getText().toString());
        assertTrue(word.isShown());
        assertFalse(word.isClickable());
        byte[] qr = frame(barcode(BarcodeFormat.QR_CODE, "SOFT", 240, 240));
        showFrame(qr);
        // With these options, a frame shown before the button is pressed is not decoded.
        assertFalse(received.toString(StandardCharsets.ISO_8859_1).contains("SOFT"));
        trigger.performClick();
        assertTrue(trigger.isSelected());
        showFrame(qr);
        awaitReceived("SOFT\r\n");
    }

    @Test
    public void theScanTimeoutEndsTheSession() throws Exception {
        command("SET DATA.RESULT-TYPE 2");
        command("SET DECODER.MAX-SCAN-TIMEOUT 1");
        command("TRIGGER ON");
        // Advances the paused main looper by 1.1 s, past the 1-second limit set above, so tasks
        // due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(awaitReceived("</result>").contains("<status>BAD READ</status>"));
        assertNull(find(SurfaceView.class, null));
    }

    @Test
    public void triggerTypeFiveKeepsScanning() throws Exception {
        command("SET SYMBOL.QR ON");
        command("SET TRIGGER.TYPE 5");
        command("TRIGGER ON");
        byte[] qr = frame(barcode(BarcodeFormat.QR_CODE, "AGAIN", 240, 240));
        showFrame(qr);
        showFrame(qr);
        // Two frames give two reads, and the session stays open afterwards.
        awaitReceived("AGAIN\r\nAGAIN\r\n");
        assertNotNull(find(SurfaceView.class, null));
    }

    @Test
    public void flashButtonAndInternalLightReachTheTorch() throws Exception {
        command("SET LIGHT.INTERNAL-ENABLE ON");
        command("TRIGGER ON");
        // The torch is expected to be on only after 400 ms of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Camera camera = CameraManager.get().getCamera();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Clicking Flash turns the torch off again.
        find(Button.class, "Flash").performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertNotNull(find(Button.class, "Zoom"));
    }
}
