/*
 * Drives the camera connector through DMCC commands and loaded images, checking both the answers
 * and the results it streams back. Helpers from ReaderTestBase carry the traffic: command returns
 * the answer as text, loadImage submits an image, and awaitReceived and awaitImage wait on the
 * bytes collected in received. Answers start with a bracketed status: [0] for success, [101] for
 * an unknown or read-only command, and [102] for a missing or refused value.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.BatteryManager;

import com.google.zxing.BarcodeFormat;
import com.manateeworks.BarcodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric supplies working Android classes such as Bitmap, Intent and sticky broadcasts on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectorTest extends ReaderTestBase {

    @Test
    public void readsEndAfterDisconnect() throws Exception {
        // Talks to the reader before disconnect to show the link works; the final connect shows
        // the connector can be connected again after a read has returned -1.
        assertEquals("[0]MX-Mobile", command("GET DEVICE.TYPE"));
        connector.disconnect();
        assertEquals(-1, connector.read(new byte[8], 0, 8));
        connector.connect(5000);
    }

    @Test
    public void symbologiesAndSubtypesSwitchOnAndOff() throws Exception {
        command("SET SYMBOL.QR OFF");
        assertEquals("[0]OFF", command("GET SYMBOL.QR"));
        command("SET SYMBOL.QR ON");
        assertEquals("[0]ON", command("GET SYMBOL.QR"));
        command("SET SYMBOL.EAN8 ON");
        assertEquals("[0]ON", command("GET SYMBOL.EAN8"));
        // Enabling EAN8 leaves EAN13 off, so each subtype is switched on its own.
        assertEquals("[0]OFF", command("GET SYMBOL.EAN13"));
        // PDF417 and MicroPDF417 are two subcodes of one code, which each reset keeps active
        byte[] pdf417 = png(barcode(BarcodeFormat.PDF_417, "Pallet 0042", 640, 240));
        for (String reset : new String[]{"CONFIG.DEFAULT", "DEVICE.DEFAULT"}) {
            command(reset);
            // Set again after each reset, before the reads below wait for </result>.
            command("SET DATA.RESULT-TYPE 2");
            command("SET SYMBOL.PDF417 ON");
            command("SET SYMBOL.MICROPDF417 OFF");
            assertEquals("[0]ON", command("GET SYMBOL.PDF417"));
            assertEquals("[0]OFF", command("GET SYMBOL.MICROPDF417"));
            // Clearing received makes each awaitReceived look only at this read's output.
            received.reset();
            loadImage(pdf417);
            String text = awaitReceived("</result>");
            assertTrue(text.contains("<status>GOOD READ</status>"));
            assertTrue(text.contains("<symbology>PDF417</symbology>"));
            command("SET SYMBOL.PDF417 OFF");
            received.reset();
            loadImage(pdf417);
            // With PDF417 off the same image is a BAD READ, so the good read above came from
            // PDF417 and not from MicroPDF417.
            assertTrue(awaitReceived("</result>").contains("<status>BAD READ</status>"));
        }
    }

    @Test
    public void flagOptionsAndCheckCharacters() throws Exception {
        command("SET C39.CHKCHAR ON");
        assertEquals("[0]ON", command("GET C39.CHKCHAR"));
        assertEquals("[0]OFF", command("GET C39.ASCII"));
        // SET answers a bare [0]. Supplement 3 is accepted and 5 is refused, and the refusal
        // leaves 3 in the scanner library's flags for 256; SET 0 brings those flags back to 0.
        assertEquals("[0]", command("SET UPC-EAN.SUPPLEMENT 3"));
        assertEquals("[0]3", command("GET UPC-EAN.SUPPLEMENT"));
        assertEquals("[102]", command("SET UPC-EAN.SUPPLEMENT 5"));
        assertEquals(3, BarcodeScanner.MWBgetFlags(256));
        command("SET UPC-EAN.SUPPLEMENT 0");
        assertEquals(0, BarcodeScanner.MWBgetFlags(256));

        assertEquals("[0]OFF", command("GET C11.CHKCHAR"));
        // C11 check characters take the value 1 and read back as ON; the assertions then require
        // the first option bit from CommonData in the scanner's flags.
        command("SET C11.CHKCHAR 1");
        assertEquals("[0]ON", command("GET C11.CHKCHAR"));
        assertEquals(CommonData.C11_CHKCHAR_OPTION[0], BarcodeScanner.MWBgetFlags(4096) & CommonData.C11_CHKCHAR_OPTION[0]);
        command("SET MSI.CHKCHAR 1");
        assertEquals("[0]ON", command("GET MSI.CHKCHAR"));
        assertEquals(CommonData.MSI_CHKCHAR_OPTION[0], BarcodeScanner.MWBgetFlags(8192) & CommonData.MSI_CHKCHAR_OPTION[0]);
    }

    @Test
    public void lengthCommandsLimitTheReads() throws Exception {
        // The defaults are ON with 4 to 40; a minimum above the maximum, a minimum of 3 and a
        // maximum of 81 are each refused with [102].
        assertEquals("[0]ON 4 40", command("GET C39.LENGTH"));
        assertEquals("[0]", command("SET C39.LENGTH ON 10 20"));
        assertEquals("[0]ON 10 20", command("GET C39.LENGTH"));
        assertEquals("[102]", command("SET C39.LENGTH ON 20 10"));
        assertEquals("[102]", command("SET C39.LENGTH ON 3 10"));
        assertEquals("[102]", command("SET C39.LENGTH ON 10 81"));

        command("SET DATA.RESULT-TYPE 2");
        command("SET SYMBOL.C39 ON");
        // ABC12 has 5 characters, outside 10 to 20, so it is a BAD READ while the limit is ON; OFF
        // keeps 10 20 stored but no longer enforces it, which gives a GOOD READ.
        loadImage(png(barcode(BarcodeFormat.CODE_39, "ABC12", 400, 120)));
        assertTrue(awaitReceived("</result>").contains("BAD READ"));
        received.reset();
        command("SET C39.LENGTH OFF 10 20");
        assertEquals("[0]OFF 10 20", command("GET C39.LENGTH"));
        loadImage(png(barcode(BarcodeFormat.CODE_39, "ABC12", 400, 120)));
        assertTrue(awaitReceived("</result>").contains("GOOD READ"));
    }

    @Test
    public void decoderSettings() throws Exception {
        // The firmware version comes from CommonData.libVersion and is read-only, hence [101] on
        // SET; effort 4 is accepted and 6 refused, and orientation 3 is accepted and 4 refused.
        assertEquals("[0]" + CommonData.libVersion, command("GET DEVICE.FIRMWARE-VER"));
        assertEquals("[101]", command("SET DEVICE.FIRMWARE-VER 3"));
        assertEquals("[0]", command("SET DECODER.EFFORT 4"));
        assertEquals("[0]4", command("GET DECODER.EFFORT"));
        assertEquals("[102]", command("SET DECODER.EFFORT 6"));
        assertEquals("[0]", command("SET DECODER.1D-SYMBOLORIENTATION 3"));
        assertEquals("[0]3", command("GET DECODER.1D-SYMBOLORIENTATION"));
        assertEquals("[102]", command("SET DECODER.1D-SYMBOLORIENTATION 4"));
        // an upright Code 128 barcode is read only once the orientation takes in vertical bars
        command("SET DATA.RESULT-TYPE 2");
        command("SET SYMBOL.C128 ON");
        Bitmap flat = barcode(BarcodeFormat.CODE_128, "UPRIGHT", 400, 120);
        Matrix quarter = new Matrix();
        quarter.postRotate(90);
        // Rotating by 90 degrees turns the 400 by 120 image into one that is 120 by 400.
        byte[] upright = png(Bitmap.createBitmap(flat, 0, 0, flat.getWidth(), flat.getHeight(), quarter, false));
        for (String[] orientation : new String[][]{{"0", "BAD READ"}, {"1", "GOOD READ"}}) {
            command("SET DECODER.1D-SYMBOLORIENTATION " + orientation[0]);
            received.reset();
            loadImage(upright);
            assertTrue(awaitReceived("</result>").contains(orientation[1]));
        }
    }

    @Test
    public void readerSettingsOfTheCommandList() throws Exception {
        // Each accepted value must be echoed unchanged by the matching GET; the setting name is
        // the assertion message, so a failure names the setting.
        String[][] accepted = {
                {"TRIGGER.TYPE", "5"}, {"LIGHT.AIMER", "0"}, {"LIGHT.AIMER-TIMEOUT", "600"},
                {"IMAGE.FORMAT", "2"}, {"IMAGE.QUALITY", "90"}, {"IMAGE.SIZE", "3"},
                {"DATA.RESULT-TYPE", "15"}, {"FOCUS.FOCUSTIME", "7"}, {"DECODER.MAX-SCAN-TIMEOUT", "9"},
                {"COM.DMCC-RESPONSE", "2"}, {"COM.DMCC-HEADER", "0"}, {"BEEP.GOOD", "3 2"}};
        for (String[] setting : accepted) {
            assertEquals(setting[0], "[0]", command("SET " + setting[0] + " " + setting[1]));
            assertEquals(setting[0], "[0]" + setting[1], command("GET " + setting[0]));
        }
        // Each pairing must be refused with [102], for example LIGHT.AIMER-TIMEOUT 601 where 600
        // is accepted, and DATA.RESULT-TYPE both 16 and -1 where 15 is accepted.
        String[][] refused = {
                {"TRIGGER.TYPE", "3"}, {"LIGHT.AIMER", "2"}, {"LIGHT.AIMER-TIMEOUT", "601"},
                {"IMAGE.FORMAT", "3"}, {"IMAGE.QUALITY", "101"}, {"IMAGE.SIZE", "4"},
                {"DATA.RESULT-TYPE", "16"}, {"DATA.RESULT-TYPE", "-1"}, {"FOCUS.FOCUSTIME", "11"},
                {"DECODER.MAX-SCAN-TIMEOUT", "-2"}, {"COM.DMCC-RESPONSE", "3"}, {"COM.DMCC-HEADER", "3"},
                {"BEEP.GOOD", "4 1"}, {"BEEP.GOOD", "1 3"}};
        for (String[] setting : refused) {
            assertEquals(setting[0] + " " + setting[1], "[102]", command("SET " + setting[0] + " " + setting[1]));
        }

        command("SET LIGHT.INTERNAL-ENABLE ON");
        assertEquals("[0]ON", command("GET LIGHT.INTERNAL-ENABLE"));
        // DEVICE.ID and DEVICE.SERIAL-NUMBER answer [101] on SET while DEVICE.NAME can be set; the
        // serial number equals the scanner library's device id.
        assertEquals("[0]1", command("GET DEVICE.ID"));
        assertEquals("[101]", command("SET DEVICE.ID 2"));
        assertEquals("[0]", command("SET DEVICE.NAME FRONTDESK"));
        assertEquals("[0]FRONTDESK", command("GET DEVICE.NAME"));
        assertEquals("[0]" + BarcodeScanner.MWBgetDeviceID(), command("GET DEVICE.SERIAL-NUMBER"));
        assertEquals("[101]", command("SET DEVICE.SERIAL-NUMBER 5"));
        command("SET SYMBOL.MICROPDF417 ON");
        assertEquals("[0]ON", command("GET SYMBOL.MICROPDF417"));
    }

    @Test
    public void deviceTypeAndBatteryCharge() throws Exception {
        assertEquals("[0]MX-Mobile", command("GET DEVICE.TYPE"));
        assertEquals("[101]", command("SET DEVICE.TYPE X"));
        // The charge is level over scale as a percentage: 37 / 50 = 0.74, answered as 74.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals("[0]74", command("GET BATTERY.CHARGE"));
    }

    @Test
    public void beepAnswers() throws Exception {
        // A bare command with no value answers [0] with no payload.
        assertEquals("[0]", command("BEEP"));
    }

    @Test
    public void configAndDeviceDefaults() throws Exception {
        // Four settings are changed before CONFIG.DEFAULT: afterwards the trigger type returns to
        // 2, QR to OFF and the device name to CommonData.DEFAULT_DEVICE_NAME.
        command("SET TRIGGER.TYPE 5");
        command("SET COM.DMCC-HEADER 0");
        command("SET DEVICE.NAME DOCK");
        command("SET SYMBOL.QR ON");
        assertEquals("[0]", command("CONFIG.DEFAULT"));
        assertEquals("[0]2", command("GET TRIGGER.TYPE"));
        assertEquals("[0]OFF", command("GET SYMBOL.QR"));
        assertEquals("[0]" + CommonData.DEFAULT_DEVICE_NAME, command("GET DEVICE.NAME"));
        // the DMCC header is a device setting: only DEVICE.DEFAULT restores it
        assertEquals("[0]0", command("GET COM.DMCC-HEADER"));
        assertEquals("[0]", command("DEVICE.DEFAULT"));
        assertEquals("[0]1", command("GET COM.DMCC-HEADER"));
    }

    @Test
    public void loadedImagesAreDecoded() throws Exception {
        command("SET SYMBOL.QR ON");
        // Here the read text arrives in a frame that carries the result id after ::, and the ids
        // count reads: 1 for HELLO QR, then 2 for CODE-128.
        command("SET DATA.RESULT-TYPE 3");
        command("SET COM.DMCC-RESPONSE 1");
        loadImage(png(barcode(BarcodeFormat.QR_CODE, "HELLO QR", 300, 300)));
        String text = awaitReceived("||::1[1]HELLO QR\r\n");
        assertTrue(text.contains("<symbology>QR</symbology>"));

        command("SET SYMBOL.C128 ON");
        loadImage(png(barcode(BarcodeFormat.CODE_128, "CODE-128", 400, 120)));
        text = awaitReceived("||::2[1]CODE-128\r\n");
        // In the XML the symbology is named Code 128, not C128 as in the command.
        assertTrue(text.contains("<symbology>Code 128</symbology>"));

        // a switched-off symbology is not read
        command("SET SYMBOL.C128 OFF");
        loadImage(png(barcode(BarcodeFormat.CODE_128, "CODE-128", 400, 120)));
        assertTrue(awaitReceived("image_id=\"3\"").contains("<status>BAD READ</status>"));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        loadImage(png(blank));
        // Reads 3 and 4 are both bad, so the count reaches 2 once the blank image is done; the
        // check starts at image_id="4" so it looks at the blank image's result, whose full_string
        // is empty.
        text = awaitReceived("<bad_reads>2</bad_reads>");
        assertTrue(text.substring(text.indexOf("image_id=\"4\"")).contains("<status>BAD READ</status>\n<full_string encoding=\"base64\"></full_string>"));
    }

    @Test
    public void aLoadOfAnotherSizeIsNotDecoded() throws Exception {
        command("SET DATA.RESULT-TYPE 2");
        byte[] file = png(barcode(BarcodeFormat.QR_CODE, "X", 100, 100));
        // The announced length is one byte more than is written, so the load produces no result;
        // the reader still answers the next command with [0], and a non-numeric length is refused
        // with [102].
        command("IMAGE.LOAD " + (file.length + 1));
        write(file);
        assertEquals("[0]", command("GET DEVICE.NAME").substring(0, 3));
        assertFalse(received.toString(StandardCharsets.ISO_8859_1).contains("<result"));
        assertEquals("[102]", command("IMAGE.LOAD BIG"));
    }

    @Test
    public void readStringFramesInEachModeAndHeader() throws Exception {
        command("SET SYMBOL.QR ON");
        // The rows give DMCC-RESPONSE, DMCC-HEADER and the expected frame of the read text AB.
        // Loaded images keep counting across rows, so the id after :: is 2 in the second row and 4
        // in the fourth, while header 0 leaves it out.
        String[][] frames = {
                {"0", "1", "\r\nAB\r\n"},
                {"1", "1", "||::2[1]AB\r\n"},
                {"1", "0", "||[1]AB\r\n"},
                {"2", "1", "||::4:4[1]AB\r\n"},
                {"2", "0", "||:::4[1]AB\r\n"}};
        for (String[] frame : frames) {
            command("SET COM.DMCC-RESPONSE " + frame[0]);
            command("SET COM.DMCC-HEADER " + frame[1]);
            received.reset();
            loadImage(png(barcode(BarcodeFormat.QR_CODE, "AB", 200, 200)));
            awaitReceived(frame[2]);
        }
    }

    @Test
    public void xmlAndImageResultsShareTheReadsId() throws Exception {
        command("SET SYMBOL.QR ON");
        // Both the XML and the image result arrive framed with result id 1: the XML under [2] and
        // the image under [3].
        command("SET DATA.RESULT-TYPE 14");
        command("SET COM.DMCC-RESPONSE 2");
        command("SET IMAGE.FORMAT 2");
        command("SET IMAGE.SIZE 0");
        Bitmap qr = barcode(BarcodeFormat.QR_CODE, "ID", 200, 200);
        loadImage(png(qr));
        String text = awaitReceived("||::1:");
        assertTrue(text.contains("[2]"));
        // The digits between [2] and the next line break give the XML's length; taking that many
        // characters from <?xml must end exactly at </result> and its newline.
        int xmlLength = Integer.parseInt(text.substring(text.indexOf("[2]") + 3, text.indexOf("\r\n", text.indexOf("[2]"))));
        String xml = text.substring(text.indexOf("<?xml"), text.indexOf("<?xml") + xmlLength);
        assertTrue(xml.endsWith("</result>\n"));
        assertTrue(xml.contains("<result id=\"1\" image_id=\"1\""));
        // The read text ID appears base64 encoded, followed by a line break inside the element.
        assertTrue(xml.contains("<full_string encoding=\"base64\">SUQ=\n</full_string>"));
        awaitReceived("||::1:5[3]");
        byte[] image = awaitImage();
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(qr.getWidth(), decoded.getWidth());
        assertEquals(qr.getPixel(0, 0), decoded.getPixel(0, 0));
    }

    @Test
    public void imageFormatsAndSizes() throws Exception {
        command("SET SYMBOL.QR ON");
        command("SET DATA.RESULT-TYPE 8");
        command("SET COM.DMCC-RESPONSE 1");
        Bitmap qr = barcode(BarcodeFormat.QR_CODE, "IMG", 200, 200);
        // BMP at full size: the same pixels
        command("SET IMAGE.FORMAT 0");
        command("SET IMAGE.SIZE 0");
        received.reset();
        loadImage(png(qr));
        byte[] bmp = awaitImage();
        assertEquals("BM", new String(bmp, 0, 2, StandardCharsets.US_ASCII));
        Bitmap decoded = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
        // Samples the diagonal every 7 pixels, from 0 to 196 on the 200-pixel barcode.
        for (int y = 0; y < qr.getHeight(); y += 7) {
            assertEquals(qr.getPixel(y, y), decoded.getPixel(y, y));
        }
        // JPEG, halved twice
        command("SET IMAGE.FORMAT 1");
        command("SET IMAGE.SIZE 2");
        received.reset();
        loadImage(png(qr));
        byte[] jpeg = awaitImage();
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // JPEG data starts with the bytes FF D8, and size 2 gives a width of 200 / 4 = 50 pixels.
        assertEquals(qr.getWidth() / 4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void errorsAnswerWithTheirCodes() throws Exception {
        // An unknown name after GET, an unknown verb and an unknown action all give [101]; a bad
        // or missing value gives [102].
        assertEquals("[101]", command("GET NO.SUCH-COMMAND"));
        assertEquals("[101]", command("FETCH SYMBOL.QR"));
        assertEquals("[101]", command("TRIGGER.SOMETHING"));
        assertEquals("[102]", command("SET SYMBOL.QR MAYBE"));
        assertEquals("[102]", command("SET TRIGGER.TYPE"));
        assertEquals("[102]", command("TRIGGER MAYBE"));
        // A request sent in the || frame form is answered in the same form, here as ||0[101].
        write("||0:77>GET DEVICE.TYPE\r\n".getBytes(StandardCharsets.US_ASCII));
        awaitReceived("||0[101]\r\n");
    }
}
