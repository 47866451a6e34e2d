/*
 * Emulates a barcode reader device over a byte-stream connector, with the phone camera doing the
 * scanning. Host command lines arrive through writeImpl and are parsed by handleCommand, which
 * answers them and drives the camera scanner through PartialView. Answers, read strings, XML
 * results and images are appended to readBuffer, and readImpl drains it for the host. readBuffer
 * and readBufferPos are shared between the writing and reading sides and guarded by locking
 * readBuffer, while readLock is notified to wake a polling reader. connectImpl must run before any
 * trigger or image command, because it creates the PartialView those commands use.
 */
package com.solvilio.dataman.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.CameraManager;
import com.manateeworks.MWOverlay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the connector hooks of SystemConnectorBase. Many settings are static, so values set
 * through one instance are seen by every instance.
 */
class CameraConnector extends SystemConnectorBase {

    /**
     * Sent as the answer to GET DEVICE.TYPE when commandBridge does not handle that key.
     */
    private static final String DEVICE_TYPE = "MX-Mobile";
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;

	/**
	 * Passed to the first SDK registration in the constructor, before the manifest key is looked
	 * up.
	 */
	private static String MWSDK_KEY = "";

    private static String TAG = "CameraConnector";

    /**
     * Set by attachScanner and cleared by closeScanner and disconnectImpl. attachScanner reads it
     * to choose between starting the partial scanner and only turning the decoder back on.
     */
    public static boolean isPreviewAttached = false;
    /**
     * Container view given to the constructor and handed to PartialView when connectImpl first
     * creates it.
     */
    public static ViewGroup previewContainer = null;

    public static View displayView = null;
    public static TextView textView = null;
    /**
     * Reassigned by every constructor, so the most recently built connector's bridge serves SET,
     * GET and the reset commands.
     */
    static CommandBridge commandBridge = null;

    /**
     * Message ids and bundle keys for a Messenger-based service. registerEventReceiver uses the
     * register id and the package-name key.
     */
    interface ServiceConstants {
        int MESSAGE_ID_REGISTER_EVENT_RECEIVER = 100;
        int MESSAGE_ID_DISCONNECT = 101;
        int MESSAGE_ID_DATA = 102;
        int MESSAGE_ID_CONNECTED = 1001;
        int MESSAGE_ID_DISCONNECTED = 1002;
        int MESSAGE_ID_ISCONNECTED = 1004;
        int MESSAGE_ID_CONNECTION_FAILED = 1005;

        String EXTRA_CLIENT_PACKAGE_NAME = "package_name";

        String EXTRA_DATA = "data";
        String EXTRA_FULL_DISCONNECT = "full_disconnect";
        String EXTRA_ERROR_MESSAGE = "errorMessage";
    }

    // Parameters
    public static boolean param_startWithFlash = false;
    /**
     * Scan timeout in milliseconds. It is posted only when greater than zero, so zero or a
     * negative value means no timeout.
     */
    public static int param_timeout = 60000;
    public static int param_effortLevel = 2;
    public static int param_cameraMode = 0;
    public static int param_dmcc_response = 0;
    public static int param_dmcc_header = 1;
    public static int param_resultType = 1;
    /**
     * Result outputs by index, as this code reads them: 0 sends the decoded string, 1 the XML
     * result, 2 the XML statistics and 3 the last camera frame.
     */
    public static boolean[] param_resultTypeArray = {true, false, false, false, false, false, false, false, false, false, false};
    /**
     * numberOfBeeps and beepPitch are read by the BEEP command.
     */
    public static int numberOfBeeps = 1;
    public static int beepPitch = 1;
    /**
     * Trigger type 5 keeps the scanner running after a read, and every other value closes it after
     * the first result.
     */
    public static int param_focusTime = 3000;
    public static boolean param_frontCamera = false;
    public static boolean param_lightInternalEnable = false;
    public static int param_triggerType = 2;
    /**
     * Image output settings used by returnLastImage: format 0 is BMP, 1 is JPEG and 2 is PNG,
     * while image size n divides each side by 2 to the power n.
     */
    public static int param_imageFormat = 1;
    public static int param_jpegQuality = 50;
    public static int param_imageSize = 1;


    long startCOM = System.currentTimeMillis();

    public static ToneGenerator toneG = null;

    private static Context static_context;

    /**
     * Both messengers are used only by registerEventReceiver: the service messenger carries the
     * message and the client messenger goes in replyTo.
     */
    private Messenger mServiceMessenger;    // To send data from Client to Service
    private Messenger mClientMessenger;     // To send data from Service to Client
    private boolean isBound = false;
    private boolean isScanning = false;

    /**
     * Charset used to decode incoming command bytes and to encode most outgoing text.
     */
    private final String encoding = "US-ASCII";

    PartialView partialView = null;
    /**
     * Byte count announced by IMAGE.LOAD. -1 means no image upload is pending.
     */
    int expectedDataValue = -1;
    /**
     * Outgoing bytes waiting to be read by the host, consumed from readBufferPos onward.
     */
    private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    /**
     * Notified by terminate to wake one thread waiting on this lock.
     */
    private final Object connectLock = new Object();
    /**
     * readImpl waits on this lock between polls, and every producer notifies it after queuing
     * output.
     */
    private final Object readLock = new Object();
    private boolean connected = false;

    private boolean didRegisterSDK = false;
    private Context mContext;
    /**
     * Incremented once per result, found or cancelled, before any of that result's outputs are
     * sent, so all outputs of one read share the same id.
     */
    private int resultId = 0;

    /**
     * Read counters reported in every statistics block. badReads grows on cancellation or a null
     * result, and triggersMissed on each decoder stop.
     */
    private int badReads = 0;
    private int goodReads = 0;
    private int triggersMissed = 0;

    // READER config
    boolean param_showPreview = true;
    /**
     * Preview and trigger flags, overwritten by loadPreviewOptions on every connect.
     */
    boolean param_showPreviewAlways = true;
    boolean param_showZoom = true;
    boolean param_showFlash = true;
    boolean param_useHWTrigger = true;
    boolean param_useSWTrigger = true;
    int param_previewOptions = 0;

    private ImageButton btnSoftTrigger;

    // TIMEOUT handling

    final Handler timeoutHandler = new Handler();
    /**
     * Runs on the looper of the thread that built the connector, through the no-argument Handler.
     * With a software trigger it only stops decoding and unselects the button, so the preview
     * stays up. Otherwise it cancels the scan, which reports a bad read.
     */
    final Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (param_useSWTrigger) {
                toggleDecoder(false);
                if (btnSoftTrigger != null) {
                    btnSoftTrigger.setSelected(false);
                }
            } else {
                cancelScanner();
            }
        }
    };

    /**
     * Inflated once, on the first connect that uses a software trigger, and reused by later
     * connects.
     */
    RelativeLayout softTrigger = null;

    long startR = System.currentTimeMillis();

    /**
     * The context is cast to Activity here and in many later methods, so it must be an Activity.
     * The constructor registers the scanner SDK, initialises the camera manager, styles the
     * overlay and builds the command bridge. It then tries a second registration with the license
     * key read from the application meta-data.
     */
    public CameraConnector(Context context, int cameraMode, int previewOptions, ViewGroup container) {
        Log.d(TAG, "Init CC");
        if (!didRegisterSDK) {
			Log.i(TAG, "RegisterSDK result = " + BarcodeScanner.MWBregisterSDK(MWSDK_KEY, (Activity) context));
            didRegisterSDK = true;
        }
        mContext = context;
        static_context = context;

        CameraManager.init(mContext);

        // These overlay settings are static fields of the library, so they apply to every scanner
        // view in the process.
        MWOverlay.viewportLineColor = Color.WHITE;
        MWOverlay.blinkingLineWidth = 1;
        MWOverlay.viewportLineWidth = 1;
        MWOverlay.viewportLineAlpha = 1.0f;

        previewContainer = container;

        param_previewOptions = previewOptions;
        param_cameraMode = cameraMode;

        // Camera mode 3 selects the front camera, and every other mode selects the back one.
        CameraManager.USE_FRONT_CAMERA = (param_cameraMode == 3);

        commandBridge = new CommandBridge();

        String key = "";

        boolean foundKey = false;
        // If the package lookup throws, the error is logged and foundKey stays false, which leads
        // to the missing-key log below.
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey("MX_MOBILE_LICENSE")) {
                key = ai.metaData.getString("MX_MOBILE_LICENSE");
                foundKey = true;
            }

        } catch (Exception e) {
            Log.e("REG_ERROR", "MX-Mobile - There is no meta-data element named MX_MOBILE_LICENSE for your license key in your AndroidManifest.xml file");
            e.printStackTrace();
        }

        if (foundKey) {

            // The registration code is only turned into a log message, and construction goes on
            // whatever the outcome.
            int registered = BarcodeScanner.MWBregisterSDK(key, mContext);
            String errorMsg = "";
            switch (registered) {
                case 0:
                    errorMsg = "OK";
                    break;
                case -1:
                    errorMsg = "Invalid Key";
                    break;
                case -2:
                    errorMsg = "Invalid Checksum";
                    break;
                case -3:
                    errorMsg = "Invalid Application";
                    break;
                case -4:
                    errorMsg = "Invalid SDK Version";
                    break;
                case -5:
                    errorMsg = "Invalid Key Version";
                    break;
                case -6:
                    errorMsg = "Invalid Platform";
                    break;
                case -7:
                    errorMsg = "Key Expired";
                    break;

                default:
                    errorMsg = "Unknown Error";
                    break;
            }

            Log.i("REG_INFO", "MX-Mobile - SDK registration status: " + errorMsg);
        } else {
            Log.e("REG_ERROR", "MX-Mobile - Please add your license key in your AndroidManifest.xml file under MX_MOBILE_LICENSE");

        }

    }

    /**
     * Sends the register message with the client messenger as replyTo and the app's package name
     * in the bundle. A send failure is only logged.
     */
    private void registerEventReceiver() {
        Message msg = Message.obtain(null, ServiceConstants.MESSAGE_ID_REGISTER_EVENT_RECEIVER, 0, 0);
        msg.replyTo = mClientMessenger;

        Bundle b = new Bundle();
        b.putString(ServiceConstants.EXTRA_CLIENT_PACKAGE_NAME, mContext.getApplicationContext().getPackageName());
        msg.setData(b);

        try {
            mServiceMessenger.send(msg);
        } catch (Exception e) {
            log("registerEventReceiver", "Failed to send message " + e.getMessage());
        }
    }

    /**
     * Clears the connected flag, then wakes one thread waiting on connectLock so that a blocked
     * connect attempt can see it.
     */
    private void terminate() {

        log("MXConnectServiceConnector.terminate", "");

        // Shutdown the connection.
        connected = false;
        synchronized (connectLock) {
            connectLock.notify();
        }
    }

    /**
     * Gets the connector ready to scan, and returns 0 without using the timeout. It clears all
     * output and resets readBufferPos to 0, which also clears the -1 a previous disconnect left,
     * so reads work again. It then creates the PartialView if there is none, decodes the preview
     * options and attaches the soft trigger button when a software trigger is configured.
     */
    @Override
    protected int connectImpl(int timeout) throws Exception {

        long currentTime = System.currentTimeMillis();

        synchronized (readBuffer) {
            readBufferPos = 0;
            readBuffer.reset();
        }

        if (partialView == null) {

            partialView = new PartialView(mContext, previewContainer, commandBridge);
            partialView.cameraConnector = this;

        }

        // Must come before the software-trigger check below, because it sets param_useSWTrigger.
        loadPreviewOptions();

        if (param_useSWTrigger) {
            if (softTrigger == null) {

                softTrigger = (RelativeLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.btn_soft_trigger, null);

                btnSoftTrigger = softTrigger.findViewById(R.id.btnTrigger);

                btnSoftTrigger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press flips the decoder to the opposite of the button's current
                        // selected state, so presses alternate between start and stop.
                        toggleDecoder(!btnSoftTrigger.isSelected());
                    }
                });
            }

            partialView.setSoftTrigger(softTrigger);
        }

        // Copied into PartialView statics, which every PartialView reads.
        PartialView.param_EnableFlash = param_showFlash;
        PartialView.param_EnableZoom = param_showZoom;

        synchronized (readBuffer) {
            readBuffer.reset();
        }
        return 0;
    }

    /**
     * Decodes param_previewOptions as a bit field. A zero value means the defaults: the preview is
     * shown but not always, there are no triggers and the flash is off at start.
     */
    private void loadPreviewOptions() {
        // READER config
        if (param_previewOptions != 0) {

            // Eight leading zeros make sure index 4 exists even for small values, and reversing
            // puts bit 0 at index 0. For example, 12 is binary 1100, giving "001100000000" after
            // padding and reversal: zoom and flash stay shown because bits 0 and 1 are clear, both
            // triggers are on through bits 2 and 3, and the preview is off because bit 4 is clear.
            String binary = Integer.toBinaryString(param_previewOptions);
            binary = "00000000" + binary;
            binary = new StringBuilder().append(binary).reverse().toString();


            // Bits 0 and 1 hide zoom and flash when set, while bits 2 to 4 turn their feature on
            // when set.
            param_showZoom = binary.charAt(0) == '0';
            param_showFlash = binary.charAt(1) == '0';
            param_useHWTrigger = binary.charAt(2) == '1';
            param_useSWTrigger = binary.charAt(3) == '1';
            param_showPreview = binary.charAt(4) == '1';

            // A preview that is shown is always shown, and a hidden one is never shown.
            param_showPreviewAlways = param_showPreview;
        } else {

            param_showPreview = true;
            param_showPreviewAlways = false;
            param_showZoom = true;
            param_showFlash = true;
            param_useHWTrigger = false;
            param_useSWTrigger = false;
            param_startWithFlash = false;
        }
    }

    /**
     * Tears the scan session down. It clears pending output, closes and drops the PartialView so
     * the next connect builds a fresh one, turns the flash off, clears the timeout and unselects
     * the trigger button. Finally it marks the read side as disconnected.
     */
    @Override
    protected void disconnectImpl() throws Exception {

        synchronized (readBuffer) {
            readBufferPos = 0;
            readBuffer.reset();
        }

        synchronized (readLock) {
            readLock.notify();
        }

        if (partialView != null) {
            // Setting the starting state first means the next view start begins stopped rather
            // than previewing.
            PartialView.startingState = PartialView.State.STOPPED;
            partialView.closeScanner();
            partialView = null;
        }

        toggleFlash(false);

        // Clearing timeout until it has passed
        try {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception ex) {

        }

        try {
            // The button change is posted to the UI thread, because disconnect can be called from
            // another thread.
            if (btnSoftTrigger != null) {


                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSoftTrigger.setSelected(false);
                    }
                });


            }

        } catch (Exception ex) {

        }
        isScanning = false;
        isPreviewAttached = false;

        synchronized (readBuffer) {
            // -1 makes every pending and later readImpl call return -1 until connectImpl resets
            // the position. The notify that follows wakes a waiting reader at once, so it does not
            // wait out its poll interval.
            readBufferPos = -1;
        }

        synchronized (readLock) {
            readLock.notify();
        }
    }

    /**
     * Runs on the UI thread for TRIGGER ON. With a software trigger the view starts stopped and
     * waits for a button press. Without one it starts previewing and decoding at once and arms the
     * timeout. If the preview is already attached, only the decoder is turned on: toggleDecoder
     * removes the timeout posted above before posting its own, so only one stays queued.
     */
    private void attachScanner() {

        if (param_useSWTrigger) {
            PartialView.startingState = PartialView.State.STOPPED;
        } else {
            PartialView.startingState = PartialView.State.PREVIEW;
            isScanning = true;
            if (param_timeout > 0) {
                timeoutHandler.postDelayed(timeoutRunnable, param_timeout);
            }
        }

        if (!isPreviewAttached) {
            partialView.startPartialScanner();

            // The flash is set 300 ms after the scanner starts, and only if the view still exists
            // then.
            if (!param_useSWTrigger) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (partialView != null) {
                                    toggleFlash(param_startWithFlash);
                                }
                            }
                        }, 300);

                    }
                });

            }
        } else {
            toggleDecoder(true);
        }

        isPreviewAttached = true;
    }

    /**
     * Posts to the UI thread and then delays by 1 ms on a Handler there. The view is checked again
     * at run time, so a disconnect in between leaves the flash alone.
     */
    private void toggleFlash(final boolean toggle) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (partialView != null) {

                            partialView.turnFlash_ON_OFF(toggle);
                        }
                    }
                }, 1);

            }
        });

    }

    /**
     * Requires partialView to be set. Turning on restarts the timeout, selects the button and
     * turns on the flash only when param_startWithFlash is set. Turning off clears the timeout and
     * counts a missed trigger.
     */
    private void toggleDecoder(boolean toggle) {
        toggleFlash(toggle && param_startWithFlash);

        // Clearing timeout until it has passed
        try {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception ex) {

        }

        if (toggle) {
            isScanning = true;

            if (param_timeout > 0) {
                timeoutHandler.postDelayed(timeoutRunnable, param_timeout);
            }
        } else {
            isScanning = false;
            // Every stop is counted, whether it came from a soft-trigger press or from the
            // timeout.
            triggersMissed++;
        }

        if (btnSoftTrigger != null) {
            btnSoftTrigger.setSelected(toggle);
        }

        partialView.turnDecoder_ON_OFF(toggle);
    }

    /**
     * Does the same cleanup as disconnectImpl, but keeps the PartialView for reuse and leaves
     * readBuffer and the read position alone.
     */
    private void closeScanner() {

        toggleFlash(false);

        // Clearing timeout until it has passed
        try {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception ex) {

        }

        try {
            if (btnSoftTrigger != null) {


                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSoftTrigger.setSelected(false);
                    }
                });


            }

        } catch (Exception ex) {

        }


        if (partialView != null) {

            PartialView.startingState = PartialView.State.STOPPED;
            partialView.closeScanner();
        }

        isScanning = false;
        isPreviewAttached = false;

    }

    /**
     * Does nothing unless a scan is attached or running, so a repeated TRIGGER OFF produces no
     * result. Otherwise it counts a bad read with a new result id and sends the enabled outputs
     * for a null result: the XML says BAD READ, no read string is sent, and the last frame is
     * still sent if enabled.
     */
    private void cancelScanner() {
        if (isPreviewAttached || isScanning) {
            closeScanner();
            badReads++;
            resultId++;
            if (param_resultTypeArray[1]) {
                returnXMLResult(null);
            }
            if (param_resultTypeArray[2]) {
                returnXMLStatistics();
            }

            if (param_resultTypeArray[3]) {

                returnLastImage();
            }
        }


    }

    /**
     * Returns a new filtered bitmap rotated by angle degrees about its origin, and leaves the
     * source unchanged.
     */
    private Bitmap getRotatedBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Landscape bitmaps are returned unchanged. Any other bitmap is cropped to a centred band
     * whose height is width squared over height. For example, 480x640 gives 480*480/640 = 360, so
     * the crop starts at 320-180 = 140 and the result is 480x360. A square bitmap keeps its full
     * height.
     */
    private Bitmap getMiddlePortionOfBitmap(Bitmap source) {
        if (source.getWidth() > source.getHeight()) {
            return source;
        }

        float actualWidth = source.getWidth();
        float actualHeight = source.getHeight();
        float goalProportion = actualHeight / actualWidth;

        float wantedHeight = actualWidth / goalProportion;

        return Bitmap.createBitmap(source, 0, (source.getHeight() / 2) - (int) wantedHeight / 2, source.getWidth(), (int) wantedHeight);
    }

    /**
     * On the UI thread, rotates the last frame according to its orientation and sends it:
     * orientation 1 is unrotated, 3 is turned 180 degrees, and 2 or any other value is turned and
     * then cropped. Without a frame it still sends a 1x1 image at full size, so every image
     * request gets an image reply.
     */
    private void returnLastImage() {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                if (partialView != null) {
                    bmp = partialView.getLastFrame();
                }
                if (bmp != null) {

                    switch (PartialView.theLastFrameOrientation) {
                        case 1:
                            break;
                        case 2:
                            bmp = getRotatedBitmap(bmp, 270);
                            bmp = getMiddlePortionOfBitmap(bmp);
                            break;
                        case 3:
                            bmp = getRotatedBitmap(bmp, 180);
                            break;
                        case 4:
                        default:
                            bmp = getRotatedBitmap(bmp, 90);
                            bmp = getMiddlePortionOfBitmap(bmp);
                            break;
                    }

                    processImageConfig(bmp, param_imageFormat, param_jpegQuality, param_imageSize);
                } else {

                    bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    processImageConfig(bmp, param_imageFormat, param_jpegQuality, 0);

                }
            }
        });

    }

    /**
     * Scales each side by 2 to the power -imageSize, with truncation. For example, size 2 on
     * 640x480 gives 0.25 and 160x120.
     */
    private Bitmap downscaleImage(Bitmap source, int imageSize) {

        double scaling = Math.pow(2, -imageSize);

        int width_new = (int) (source.getWidth() * scaling);
        int height_new = (int) (source.getHeight() * scaling);

        return Bitmap.createScaledBitmap(source, width_new, height_new, false);
    }

    /**
     * The bitmap is recycled after it is sent, so callers must not use it afterwards. A format
     * outside 0 to 2 sends nothing. JPEG uses the given quality, while PNG is always written at
     * 100.
     */
    private void processImageConfig(Bitmap bitmap, int imageFormat, int imageQuality, int imageSize) {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();

        if (imageSize > 0) {
            bitmap = downscaleImage(bitmap, imageSize);
        }

        switch (imageFormat) {
            case 0: // bmp

                byte[] generatedBitmap = BitmapGenerator.generateBitmap(bitmap, true);
                returnResult(DmccResponseStatusCode.IMAGE, "", generatedBitmap);
                bitmap.recycle();
                break;
            case 1: // jpeg
                bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, bao);
                returnResult(DmccResponseStatusCode.IMAGE, "", bao.toByteArray());
                bitmap.recycle();
                break;
            case 2: // png
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
                returnResult(DmccResponseStatusCode.IMAGE, "", bao.toByteArray());
                bitmap.recycle();
                break;
        }

    }

    /**
     * Called with the decoder's outcome. Trigger type 5 keeps scanning and restarts the timeout,
     * and any other type closes the scanner first. Outputs follow in a fixed order: XML result,
     * statistics, read string, then image. The read string goes out only for a non-null result.
     */
    public void foundBarcode(BarcodeScanner.MWResult result) {


        if (param_triggerType != 5) {
            closeScanner();
        } else {

            // Clearing timeout until it has passed
            try {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            } catch (Exception ex) {

            }

            if (param_timeout > 0) {
                timeoutHandler.postDelayed(timeoutRunnable, param_timeout);
            }

        }

        if (result != null) {
            goodReads++;
        } else {
            badReads++;
        }

        resultId++;
        if (param_resultTypeArray[1]) {
            returnXMLResult(result);
        }
        if (param_resultTypeArray[2]) {
            returnXMLStatistics();
        }
        if (result != null && param_resultTypeArray[0]) {
            returnResult(DmccResponseStatusCode.READ_STRING, result.text, null);
        }

        if (param_resultTypeArray[3]) {

            returnLastImage();
        }
    }

    /**
     * Maps the library's numeric symbology type to a family name. Several codes share one name,
     * and codes outside 0 to 34 give "Unknown".
     */
    private String symbologyTypeToStringName(int mwSymbologyType) {

        String ret_val = "";
        switch (mwSymbologyType) {
            case 0:
                ret_val = "None";
                break;
            case 1:
                ret_val = "Data Matrix";
                break;
            case 2:
                ret_val = "Code 39";
                break;
            case 3:
                ret_val = "Databar";
                break;
            case 4:
                ret_val = "Databar";
                break;
            case 5:
                ret_val = "Databar";
                break;
            case 6:
                ret_val = "Databar";
                break;
            case 7:
                ret_val = "UPC/EAN";
                break;
            case 8:
                ret_val = "UPC/EAN";
                break;
            case 9:
                ret_val = "UPC/EAN";
                break;
            case 10:
                ret_val = "UPC/EAN";
                break;
            case 11:
                ret_val = "Code 128";
                break;
            case 12:
                ret_val = "PDF417";
                break;
            case 13:
                ret_val = "QR";
                break;
            case 14:
                ret_val = "AztecCode";
                break;
            case 15:
                ret_val = "Interleaved 2 of 5";
                break;
            case 16:
                ret_val = "Code 25";
                break;
            case 17:
                ret_val = "Code 93";
                break;
            case 18:
                ret_val = "Codabar";
                break;
            case 19:
                ret_val = "DotCode";
                break;
            case 20:
                ret_val = "Code 128";
                break;
            case 21:
                ret_val = "Code 25";
                break;
            case 22:
                ret_val = "Code 11";
                break;
            case 23:
                ret_val = "MSI";
                break;
            case 24:
                ret_val = "Code 25";
                break;
            case 25:
                ret_val = "Code 25";
                break;
            case 26:
                ret_val = "Code 25";
                break;
            case 27:
                ret_val = "Code 25";
                break;
            case 28:
                ret_val = "QR";
                break;
            case 29:
                ret_val = "MaxiCode";
                break;
            case 30:
                ret_val = "POSTNET";
                break;
            case 31:
                ret_val = "PLANET";
                break;
            case 32:
                ret_val = "USPS OneCode";
                break;
            case 33:
                ret_val = "British Post";
                break;
            case 34:
                ret_val = "Micro PDF417";
                break;
            default:
                ret_val = "Unknown";
                break;

        }

        return ret_val;
    }

    /**
     * Builds the result document by concatenation. With resultId 3 and a good read it starts with
     * the XML declaration and a result element with id 3 and image_id 3, then a general element
     * holding the status, the base64 bytes, the symbology and a decode_time of 0, and ends with
     * the statistics block. Values are appended without escaping.
     */
    private void returnXMLResult(BarcodeScanner.MWResult result) {
        String xmlResult = "";

        xmlResult = XMLaddKeyAndValue(xmlResult, "?xml version=\"1.0\"?", "\r\n");
        xmlResult = XMLaddKeyAndValue(xmlResult, "result id=\"" + resultId + "\" image_id=\"" + resultId + "\" version=\"1\"", "\r\n");
        xmlResult = XMLaddKeyAndValue(xmlResult, "general", "\r\n");
        xmlResult = XMLaddKeyAndValue(xmlResult, "status", result == null ? "BAD READ" : "GOOD READ");
        xmlResult = XMLcloseKey(xmlResult, "status");
        // Base64.DEFAULT adds line breaks to the encoded text. A bad read leaves the element empty
        // and omits the symbology.
        xmlResult = XMLaddKeyAndValue(xmlResult, "full_string encoding=\"base64\"", result == null ? "" : Base64.encodeToString(result.bytes, Base64.DEFAULT));
        xmlResult = XMLcloseKey(xmlResult, "full_string");

        if (result != null) {

            xmlResult = XMLaddKeyAndValue(xmlResult, "symbology", symbologyTypeToStringName(result.type));
            xmlResult = XMLcloseKey(xmlResult, "symbology");
        }
        xmlResult = XMLaddKeyAndValue(xmlResult, "decode_time", "0");
        xmlResult = XMLcloseKey(xmlResult, "decode_time");
        xmlResult = XMLcloseKey(xmlResult, "general");
        xmlResult = addXMLStatisticsToXMLResult(xmlResult);
        xmlResult = XMLcloseKey(xmlResult, "result");

        try {
            // Because the bytes are passed, returnResult frames and sends those bytes, and the
            // string argument is not written.
            returnResult(DmccResponseStatusCode.XML_RESULT, xmlResult, xmlResult.getBytes(encoding));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a status document holding only the statistics block, under the XML_STATISTICS type.
     */
    private void returnXMLStatistics() {
        String xmlResult = "";
        xmlResult = XMLaddKeyAndValue(xmlResult, "?xml version=\"1.0\"?", "\r\n");
        xmlResult = XMLaddKeyAndValue(xmlResult, "status version = \"2\"", "\r\n");
        xmlResult = addXMLStatisticsToXMLResult(xmlResult);
        xmlResult = XMLcloseKey(xmlResult, "status");

        try {
            returnResult(DmccResponseStatusCode.XML_STATISTICS, xmlResult, xmlResult.getBytes(encoding));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the statistics block with the live good, bad and missed-trigger counts. The
     * validation, overrun, overflow and item counters are always written as 0.
     */
    private String addXMLStatisticsToXMLResult(String xmlResult) {
        xmlResult = XMLaddKeyAndValue(xmlResult, "statistics", "\r\n");
        xmlResult = XMLaddKeyAndValue(xmlResult, "read_stats", "\r\n");
        xmlResult = XMLaddKeyAndValue(xmlResult, "good_reads", String.valueOf(goodReads));
        xmlResult = XMLcloseKey(xmlResult, "good_reads");
        xmlResult = XMLaddKeyAndValue(xmlResult, "bad_reads", String.valueOf(badReads));
        xmlResult = XMLcloseKey(xmlResult, "bad_reads");
        xmlResult += "<passed_validations>0</passed_validations>\r\n<failed_validations>0</failed_validations>\r\n<triggers_missed>"
                + triggersMissed + "</triggers_missed>\r\n<trigger_overruns>0</trigger_overruns>\r\n<buffer_overflows>0</buffer_overflows>\r\n<item_count>0</item_count>\r\n";
        xmlResult = XMLcloseKey(xmlResult, "read_stats");
        xmlResult = XMLcloseKey(xmlResult, "statistics");

        return xmlResult;
    }

    /**
     * Appends an opening tag followed directly by the value. Callers pass "\r\n" as the value for
     * container elements, which puts their children on new lines.
     */
    private String XMLaddKeyAndValue(String XMLString, String key, String value) {
        XMLString += "<" + key + ">" + value;
        return XMLString;
    }

    /**
     * Appends a closing tag ended by a single "\n".
     */
    private String XMLcloseKey(String XMLString, String key) {
        XMLString += "</" + key + ">\n";
        return XMLString;
    }

    /**
     * Frames a command answer as "||0", then ":" and the id when the id is not negative, then the
     * status code in brackets, the payload and "\r\n". For example, id 7 with payload "42" gives
     * "||0:7[code]42\r\n", while an unparsed id of -1 gives "||0[code]42\r\n". The bytes use the
     * platform default charset.
     */
    private byte[] completeCommand(int cid, DmccResponseStatusCode status, String payload) {
        String ending = "\r\n";
        payload += ending;
        String comid = "";

        if (cid >= 0) {
            comid = ":" + cid;
        }

        payload = "||0" + comid + "[" + status.getValue() + "]" + payload;
        return payload.getBytes();
    }

    /**
     * Queues one result for the host. With data, an optional text header is written and then the
     * raw bytes. Without data, the header and the message text are written as one string.
     * param_dmcc_response picks the framing, and param_dmcc_header decides whether the result id
     * appears in the header.
     */
    private void returnResult(DmccResponseStatusCode type, String message, byte[] data) {

        Log.i(TAG, "RESULT TYPE: " + type + " ID: " + resultId);

        String newLine = "\r\n";
        String thePayload = message + newLine;
        String payloadString;

        if (data != null) {

            int typeValue = type.getValue();
            int dataLength = data.length;

            // With the header setting on, the id is written as "::3" for result 3. With it off,
            // the id is dropped, except in binary mode, which keeps a bare "::".
            String resultIdString = param_dmcc_header > 0 ? "::" + String.valueOf(resultId) : "";

            switch (param_dmcc_response) {
                case 0: // ASCII
                    // Mode 0 sends the data with no header at all.
                    payloadString = null;
                    break;
                case 1: // ASCII + LENGTH
                    payloadString = "||" + resultIdString + "[" + String.valueOf(typeValue) + "]" +
                            String.valueOf(dataLength) + newLine;

                    break;
                case 2: // BINARY
                    String blockIdString = param_dmcc_header > 0 ? "::" + String.valueOf(resultId) : "::";
                    // Binary mode writes the byte length of the length line itself. For 1234 data
                    // bytes the line "1234\r\n" is 6 bytes, so the header reads
                    // "||::3:6[type]1234\r\n".
                    int responseLength = (String.valueOf(dataLength) + newLine).getBytes().length;
                    payloadString = "||" + blockIdString + ":" + responseLength + "[" + String.valueOf(typeValue) + "]" +
                            String.valueOf(dataLength) + newLine;

                    break;
                default:
                    payloadString = "||" + resultIdString + "[" + String.valueOf(typeValue) + "]" +
                            String.valueOf(dataLength) + newLine;
                    break;
            }

            if (payloadString != null) {
                byte[] wrdata = payloadString.getBytes(Charset.forName(encoding));

                synchronized (readLock) {
                    readLock.notify();
                }

                synchronized (readLock) {
                    readLock.notify();
                }

                try {

                    readBuffer.write(wrdata);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            synchronized (readLock) {
                readLock.notify();
            }

            synchronized (readLock) {
                readLock.notify();
            }

            try {

                // The raw data always follows any header, so the host reads the header to find
                // where the data ends.
                readBuffer.write(data);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // An empty payload still gets a header in modes 1, 2 and the default mode, and sends
            // nothing in mode 0.
            if (!param_resultTypeArray[0]) thePayload = "";

            String resultIdString = param_dmcc_header > 0 ? "::" + String.valueOf(resultId) : "";

            int typeValue = type.getValue();
            int dataLength = thePayload.getBytes().length;

            switch (param_dmcc_response) {
                case 0: // ASCII
                    payloadString = thePayload;
                    break;
                case 1: // ASCII + LENGTH
                    payloadString = "||" + resultIdString + "[" + String.valueOf(typeValue) + "]" +
                            thePayload;

                    break;
                case 2: // BINARY
                    String blockIdString = param_dmcc_header > 0 ? "::" + String.valueOf(resultId) : "::";
                    // In binary mode the length field counts the payload's bytes, including its
                    // "\r\n".
                    payloadString = "||" + blockIdString + ":" + String.valueOf(dataLength) + "[" + String.valueOf(typeValue) + "]" +
                            thePayload;
                    break;
                default:
                    payloadString = "||" + resultIdString + "[" + String.valueOf(typeValue) + "]" +
                            thePayload;
                    break;
            }


            byte[] wrdata = payloadString.getBytes(Charset.forName(encoding));

            synchronized (readLock) {
                readLock.notify();
            }

            try {

                readBuffer.write(wrdata);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands an uploaded image to the view for decoding, so it needs a connected PartialView.
     */
    private void scanImage(byte[] image) {
        partialView.scanImage(image, image.length);
    }


    /**
     * Accepts every connection without any exchange, and the timeout is not used.
     */
    @Override
    protected boolean authenticate(int timeout) throws IOException {
        return true;
    }

    /**
     * Parses and answers one command line of the form prefix, id, ";1", anything up to the last
     * ">", command, then "\r\n". The text is upper-cased first, so keywords match in any case and
     * argument values arrive upper-cased. For example, "||0:7;1>GET DEVICE.TYPE\r\n" gives id 7,
     * type GET and key DEVICE.TYPE.
     */
    private void handleCommand(String dataString) {
        // The one-byte buffer marks "no response yet". The checks near the end test for length 1
        // to detect it.
        byte[] responseBuffer = new byte[1];

        String command = dataString.toUpperCase();

        Log.d(TAG, command);

        if (command.startsWith("||0:") || command.startsWith("||:")) {

            String comCategory = "";
            String comType = "";
            String comMain = "";
            String comValue = "";
            String comValue2 = "";
            String comValue3 = "";


            String dataWithID = "";
            int comId = -1;

            if (command.startsWith("||0:")) {
                dataWithID = command.substring(4);
            } else {
                dataWithID = command.substring(3);
            }
            // The dot in the pattern does not match line terminators, so the trailing "\r\n" must
            // close the line exactly or the match fails.
            Pattern pattern = Pattern.compile("(.*);1(.*)>(.*)\\r\\n");

            Matcher matcher = pattern.matcher(dataWithID);

            if (matcher.matches()) {
                try {
                    // A missing or non-numeric id leaves comId at -1, so the answer is framed
                    // without an id.
                    comId = Integer.parseInt(matcher.group(1));
                } catch (Exception ex) {

                }

                comType = matcher.group(3);
                // Space-separated tokens fill the type, key and up to three values, and further
                // tokens are ignored. Two spaces in a row yield an empty token.
                if (comType.contains(" ")) {

                    String[] separated = comType.split(" ");

                    comType = separated[0];
                    if (separated.length > 1) {
                        comMain = separated[1];
                    } else {
                        comMain = "";
                    }
                    if (separated.length > 2) {
                        comValue = separated[2];
                    } else {
                        comValue = "";
                    }
                    if (separated.length > 3) {
                        comValue2 = separated[3];
                    } else {
                        comValue2 = "";
                    }
                    if (separated.length > 4) {
                        comValue3 = separated[4];
                    } else {
                        comValue3 = "";
                    }
                }

                // The bridge answers "101" for an unknown command and "102" for a bad or
                // unsupported parameter. Any other answer except "501" is returned as the success
                // payload. "501" means the bridge did not handle the key, and the local fallback
                // answers.
                if (comType.equals("SET")) {
                    String result = commandBridge.run(comType, comMain, comValue, comValue2, comValue3);
                    if (result != "501") {

                        switch (result) {
                            case "101":
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                                break;
                            case "102":
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                                break;
                            default:
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, result);
                                break;

                        }


                    } else {
                        if (comMain.equals("DEVICE.TYPE")) {
                            responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                        } else {
                            responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                        }
                    }

                } else if (comType.equals("GET")) {
                    String result = commandBridge.run(comType, comMain, comValue, comValue2, comValue3);
                    if (result != "501") {

                        switch (result) {
                            case "101":
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                                break;
                            case "102":
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                                break;
                            default:
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, result);
                                break;

                        }
                    } else {
                        if (comMain.equals("DEVICE.TYPE")) {
                            responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, DEVICE_TYPE);
                        } else if (comMain.equals("BATTERY.CHARGE")) {
                            // Registering a null receiver for the sticky battery intent returns
                            // the latest battery state without subscribing. For example, level 45
                            // on scale 100 answers "45".
                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            Intent batteryStatus = mContext.registerReceiver(null, ifilter);

                            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                            float batteryPct = (float) ((level / (float) scale) * 100.0);
                            responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, String.valueOf((int) batteryPct));
                        } else {
                            responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                        }
                    }
                } else {
                    // Commands other than GET and SET have no type word, so the tokens shift:
                    // "TRIGGER ON" becomes key TRIGGER with value ON.
                    comValue = comMain;
                    comMain = comType;

                    // The answer is built first but is only written when this method ends, so the
                    // host sees it after all beeps have played.
                    if (comMain.equals("BEEP")) {
                        responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, "");

                        if (toneG == null) {
                            toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                        }

                        // Plays one tone of 90 ms per configured beep, each after the one before
                        // has played and a 90 ms pause, since a new tone stops the one playing.
                        // The pitch setting picks the tone, and other pitch values play nothing.
                        for (int i = 0; i < numberOfBeeps; i++) {
                            if (i > 0) {
                                SystemClock.sleep(180);
                            }
                            switch (beepPitch) {
                                case 0:
                                    toneG.startTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 90);
                                    break;
                                case 1:
                                    toneG.startTone(ToneGenerator.TONE_DTMF_D, 90);
                                    break;
                                case 2:
                                    toneG.startTone(ToneGenerator.TONE_CDMA_MED_SS, 90);
                                    break;
                            }
                        }

                    } else if (comMain.equals("CONFIG.DEFAULT") ||
                            comMain.equals("DEVICE.DEFAULT")) {

                        // Both resets go to the bridge, and the flag marks the device-level reset.
                        if (comMain.equals("CONFIG.DEFAULT")) {
                            commandBridge.resetSDK(false);
                        } else if (comMain.equals("DEVICE.DEFAULT")) {
                            commandBridge.resetSDK(true);
                        }

                        responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, "");
                    } else {

                        // A dotted key splits into category and name: "IMAGE.LOAD" gives category
                        // IMAGE and name LOAD, and parts after the second are dropped.
                        if (comMain.contains(".")) {
                            String[] separated = comMain.split("\\.");

                            if (separated.length > 0) {
                                comCategory = separated[0];
                            } else {
                                comCategory = "";
                            }
                            if (separated.length > 1) {
                                comMain = separated[1];
                            } else {
                                comMain = "";
                            }
                        }

                        Log.d(TAG, "OTHER COMMAND: [" + comType + "] VALUE: [" + comValue + "]");
                        if (comCategory.equals("")) {
                            if (comMain.equals("TRIGGER")) {
                                if (comValue.equals("ON")) {
                                    // The acknowledgement is queued now, and the scanner work runs
                                    // later on the UI thread, so the answer always comes before
                                    // any scan result.
                                    responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, "");

                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            attachScanner();
                                        }
                                    });
                                } else if (comValue.equals("OFF")) {
                                    responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, "");

                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            cancelScanner();
                                        }
                                    });

                                } else {
                                    responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                                }
                            } else {
                                responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                            }
                        } else if (comCategory.equals("IMAGE")) {
                            // Arms an image upload of the given byte count. A non-numeric count
                            // answers with a parameter error. Other names in this category, and
                            // unknown categories, keep the sentinel and end up as invalid
                            // commands.
                            if (comMain.equals("LOAD")) {
                                try {
                                    expectedDataValue = Integer.parseInt(comValue);
                                    responseBuffer = completeCommand(comId, DmccResponseStatusCode.NO_ERROR, "");
                                } catch (Exception ex) {
                                    responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                                }

                            }
                        }
                    }
                }
                // Any matched line that produced no answer gets an invalid-command response.
                if (responseBuffer.length == 1) {
                    responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                }
            } else {

                // A line with the right prefix but the wrong shape is rejected with no id.
                responseBuffer = completeCommand(comId, DmccResponseStatusCode.INVALID_COMMAND, "");
                Log.e(TAG, "NO MATCH: [" + dataWithID + "]");
            }


        }

        String response = "";
        try {
            // Decoded only for the debug log.
            response = new String(responseBuffer, encoding);
        } catch (UnsupportedEncodingException e) {


            e.printStackTrace();
        }
        Log.d(TAG, "Returned response: [" + response + "]");

        synchronized (readLock) {
            // The reader also wakes on its own poll interval, so bytes written just after this
            // notify are picked up at the next poll.
            readLock.notify();
        }

        synchronized (readBuffer) {

            try {

                // A part that is no command, such as an empty line, keeps the one-byte sentinel
                // and sends nothing.
                if (responseBuffer.length > 1) {
                    // The write happens under the readBuffer lock, so a reader never copies a
                    // half-written answer.
                    readBuffer.write(responseBuffer);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Incoming bytes are decoded as ASCII. A write containing a command prefix is split at "\r\n",
     * and each part gets the ending back because the pattern needs it. For example, two framed
     * commands in one write produce two answers in order. Any other write is treated as image data
     * when an upload is armed.
     */
    @Override
    protected void writeImpl(byte[] b, int off, int len) throws Exception {

        String comData = "";
        try {
            comData = new String(b, off, len, encoding);
        } catch (UnsupportedEncodingException e) {
            comData = "";
            e.printStackTrace();
        }

        if (comData.contains("||0:") || comData.contains("||:")) {

            if (!comData.contains("\r\n")) {
                handleCommand(comData + "\r\n");
            } else {
                String[] parts = comData.split("\r\n");

                for (int i = 0; i < parts.length; i++) {
                    handleCommand(parts[i] + "\r\n");
                }
            }

        } else if (expectedDataValue != -1) {
            // The announced size is compared with the length of the written bytes. A write of any
            // other size is ignored, and the load stays armed.
            if (expectedDataValue == len) {
                // The upload is disarmed before scanning, so the next write of the same size is
                // not scanned again.
                expectedDataValue = -1;

                scanImage(Arrays.copyOfRange(b, off, off + len));
            }
        }
    }

    /**
     * Passes a timeout of 0 to the base class read.
     */
    @Override
    protected int readImpl(byte[] buffer, int offset, int length) {
        return read(buffer, offset, length, 0);

    }

    /**
     * Index of the next unread byte in readBuffer, or -1 once disconnected.
     */
    private int readBufferPos = 0;

    /**
     * Blocks until output is available or the connector disconnects. The timeout only sets the
     * poll interval, 10 ms when it is zero or negative, and never ends the loop. Returns the
     * number of bytes copied, or -1 on disconnect or when the wait is interrupted.
     */
    @Override
    protected int readImpl(byte[] buffer, int offset, int length, int timeout) {
        if (length == 0) return 0;

        try {

            int pollInterval = timeout > 0 ? timeout : 10;

            while (true) {
                synchronized (readBuffer) {

                    // Position -1 marks a disconnected connector
                    if (readBufferPos == -1) {
                        return -1;
                    }

                    int readLen = feedBuffer(buffer, offset, length);
                    if (readLen > 0) {
                        log("MXConnectServiceConnector.readImpl", "ReadLen " + readLen);
                        return readLen;
                    }
                }
                synchronized (readLock) {
                    readLock.wait(pollInterval);

                }


            }


        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }


    }


    /**
     * The caller must hold the readBuffer lock. The method copies from a snapshot starting at
     * readBufferPos, limited to the bytes left. For example, with 10 bytes queued, a read of 4
     * moves the position to 4 and a read of 8 is cut to 6. Once everything has been handed out,
     * the stream is emptied so it does not keep growing. An empty buffer gives 0.
     */
    private int feedBuffer(byte[] buffer, int offset, int length) {
        byte[] readbuf = readBuffer.toByteArray();
        if (readBufferPos + length > readbuf.length)
            length = readbuf.length - readBufferPos;

        System.arraycopy(readbuf, readBufferPos, buffer, offset, length);
        readBufferPos += length;

        if (readBufferPos >= readbuf.length) {
            readBuffer.reset();
            readBufferPos = 0;
        }

        return length;
    }


}
