/*
 * Drives the SDK end to end under Robolectric. An activity hosts a camera-backed DataManSystem,
 * and read-string and XML-result events are printed and fed to a ResultCollector. Four DMCC
 * commands are sent, then a generated QR code PNG is loaded for decoding. Listeners are set before
 * connect, because events arrive on the system's reader thread from then on. The test then waits
 * up to five seconds for a combined result before disconnecting.
 */
package com.solvilio.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solvilio.dataman.sdk.DataManSystem;
import com.solvilio.dataman.sdk.DmccResponse;
import com.solvilio.dataman.sdk.DmccResponseStatusCode;
import com.solvilio.mobile.barcode.sdk.resultcollector.ComplexResult;
import com.solvilio.mobile.barcode.sdk.resultcollector.ResultCollector;
import com.solvilio.mobile.barcode.sdk.resultcollector.SimpleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays an app's part, under Robolectric: the phone camera as a reader on an activity, a few DMCC
 * commands, and a barcode image loaded for the reader to decode. Prints each reply and result.
 * Run: mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume, so it has a window before
        // the container is set as its content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The system wraps a CameraConnector built on this activity and container; both option
        // arguments are passed as 0.
        DataManSystem system = DataManSystem.createCameraSystem(activity, 0, 0, container);
        // The first combined result counts this down, so the await below can return before its
        // five-second limit.
        final CountDownLatch combined = new CountDownLatch(1);
        // The two listeners below feed the collector every read string and XML result, each tagged
        // with its result id and type. The collector reports back through this listener either a
        // combined result or a part it dropped.
        final ResultCollector collector = new ResultCollector(
                new DmccResponseStatusCode[]{DmccResponseStatusCode.READ_STRING, DmccResponseStatusCode.XML_RESULT},
                new ResultCollector.ResultCollectorListener() {
                    @Override
                    public void onComplexResultArrived(ComplexResult result) {
                        System.out.println("ResultCollector: complex result " + result.getResultId() + " of "
                                + result.getSimpleResults().size() + " results");
                        combined.countDown();
                    }

                    @Override
                    public void onSimpleResultDropped(SimpleResult result) {
                        System.out.println("ResultCollector: dropped " + result.getType() + " of " + result.getResultId());
                    }
                });
        system.setOnReadStringArrivedListener(new DataManSystem.OnReadStringArrivedListener() {
            @Override
            public void onReadStringArrived(DataManSystem dataManSystem, int resultId, String readString) {
                System.out.println("Read string " + resultId + ": " + readString);
                collector.collect(new SimpleResult(resultId, DmccResponseStatusCode.READ_STRING, readString));
            }
        });
        system.setOnXmlResultArrivedListener(new DataManSystem.OnXmlResultArrivedListener() {
            @Override
            public void onXmlResultArrived(DataManSystem dataManSystem, int resultId, String xmlResult) {
                System.out.println("XML result " + resultId + ":\n" + xmlResult);
                collector.collect(new SimpleResult(resultId, DmccResponseStatusCode.XML_RESULT, xmlResult));
            }
        });

        system.connect(5000);
        // Each command blocks in sendCommand until its reply arrives or 5000 ms pass. The last one
        // names no known setting, so its printed status shows how an unknown command is answered.
        for (String command : new String[]{"GET DEVICE.TYPE", "SET DATA.RESULT-TYPE 3", "SET COM.DMCC-RESPONSE 1", "GET NO.SUCH-COMMAND"}) {
            DmccResponse response = system.sendCommand(command);
            System.out.println(command + " -> " + response.getStatus() + " [" + response.getPayload() + "]");
        }
        // loadImage writes the PNG bytes only after an IMAGE.LOAD reply of NO_ERROR.
        DmccResponse load = system.loadImage(qrCode("Hello, reader"));
        System.out.println("IMAGE.LOAD -> " + load.getStatus());
        // The await result is ignored: after five seconds without a combined result the test still
        // disconnects and passes.
        combined.await(5, TimeUnit.SECONDS);
        system.disconnect();
    }

    // A PNG file of a QR code holding text.
    private static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        // Encoded at 240 by 240 pixels; set modules become black pixels and the rest white.
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        return file.toByteArray();
    }
}
