/*
 * Hosts the camera preview in the app's container and scans for barcodes from two sources. One is
 * camera frames reaching onPreviewFrame while decoding is on; the other is image files passed to
 * scanImage, regardless of that flag. Non-null frame results, and every image result including
 * null, go to cameraConnector.foundBarcode. Both paths record the latest picture, so getLastFrame
 * returns whichever came last. startPartialScanner builds the views and opens the camera;
 * closeScanner undoes both.
 */
package com.solvilio.dataman.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.CameraManager;

/**
 * The camera preview inside the app's container: it scans camera frames while decoding is on,
 * and loaded images, and hands each read to the CameraConnector.
 */
class PartialView implements Camera.PreviewCallback {

    enum State {STOPPED, PREVIEW}

    /**
     * Read by startPartialScanner: PREVIEW starts with decoding on, STOPPED with it off.
     */
    static State startingState = State.STOPPED;
    /**
     * Checked only while startPartialScanner builds its buttons, so a change applies at the next
     * start.
     */
    static boolean param_EnableFlash = true;
    static boolean param_EnableZoom = true;
    /** How the last frame is turned upright: 1 as is, 2 by 270 degrees, 3 by 180, 4 by 90. */
    static int theLastFrameOrientation = 1;

    /**
     * Set from outside after construction; both scan paths call it, so it must be set before
     * frames arrive or an image is scanned.
     */
    CameraConnector cameraConnector;

    private final Context context;
    private final ViewGroup container;
    private RelativeLayout softTrigger;
    private SurfaceView preview;
    private LinearLayout buttons;
    private Button btnFlash;
    private boolean decoding = false;
    private boolean flashOn = false;
    private byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;
    private Bitmap lastImage;

    PartialView(Context context, ViewGroup container, CommandBridge commandBridge) {
        this.context = context;
        this.container = container;
    }

    void setSoftTrigger(RelativeLayout softTrigger) {
        this.softTrigger = softTrigger;
    }

    /** Puts the preview, the soft trigger and the flash and zoom buttons in the container. */
    void startPartialScanner() {
        preview = new SurfaceView(context);
        container.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (softTrigger != null) {
            container.addView(softTrigger);
        }
        buttons = new LinearLayout(context);
        if (param_EnableFlash) {
            btnFlash = addButton("Flash", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnFlash_ON_OFF(!flashOn);
                }
            });
        }
        if (param_EnableZoom) {
            addButton("Zoom", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraManager.get().zoomStep();
                }
            });
        }
        container.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        try {
            // startPreview is given this object, a Camera.PreviewCallback, as the receiver of
            // frames. A camera failure is only logged, so the views stay and the decoding flag is
            // still set below.
            CameraManager.get().openDriver(preview.getHolder());
            CameraManager.get().startPreview(this);
        } catch (Exception e) {
            Log.e("PartialView", "Camera failed: " + e.getMessage());
        }
        turnDecoder_ON_OFF(startingState == State.PREVIEW);
    }

    // Placeholder art: a solid button with a word on it; amber marks the flash as on.
    private Button addButton(String word, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.DKGRAY);
        button.setOnClickListener(listener);
        buttons.addView(button);
        return button;
    }

    void turnDecoder_ON_OFF(boolean on) {
        decoding = on;
    }

    void turnFlash_ON_OFF(boolean on) {
        flashOn = on;
        CameraManager.get().setTorch(on);
        if (btnFlash != null) {
            // Amber 0xFFFF8F00 while the torch is on and dark gray otherwise; skipped when no
            // flash button was created.
            btnFlash.setBackgroundColor(on ? 0xFFFF8F00 : Color.DKGRAY);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        lastFrame = data;
        // Clearing the loaded image makes getLastFrame build from this camera frame.
        lastImage = null;
        frameWidth = size.width;
        frameHeight = size.height;
        // Display rotation 90 gives 1, 180 gives 2 and 270 gives 3; rotation 0 falls to the
        // default, 4.
        switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                theLastFrameOrientation = 1;
                break;
            case Surface.ROTATION_180:
                theLastFrameOrientation = 2;
                break;
            case Surface.ROTATION_270:
                theLastFrameOrientation = 3;
                break;
            default:
                theLastFrameOrientation = 4;
                break;
        }
        if (decoding) {
            // In the default NV21 preview format, the first width times height bytes are the
            // luminance plane, which is what is scanned as gray levels.
            BarcodeScanner.MWResult result = BarcodeScanner.MWBscanGrayscaleImage(data, frameWidth, frameHeight);
            if (result != null) {
                cameraConnector.foundBarcode(result);
            }
        }
    }

    /** A new bitmap of the last camera frame (its gray levels) or loaded image, or null. */
    Bitmap getLastFrame() {
        if (lastImage != null) {
            // Returns a copy so callers cannot change the stored image.
            return lastImage.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (lastFrame == null) {
            return null;
        }
        int[] pixels = new int[frameWidth * frameHeight];
        for (int i = 0; i < pixels.length; i++) {
            // Masking turns a byte such as 0xC8 into 200 rather than -56, keeping each gray level
            // in 0 to 255.
            pixels[i] = Color.rgb(lastFrame[i] & 0xFF, lastFrame[i] & 0xFF, lastFrame[i] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
    }

    void closeScanner() {
        // Flags are cleared and the views removed, so a later startPartialScanner adds fresh ones.
        decoding = false;
        flashOn = false;
        CameraManager.get().closeDriver();
        container.removeView(preview);
        container.removeView(softTrigger);
        container.removeView(buttons);
        btnFlash = null;
    }

    /** Decodes an image file, scans it and reports the good or bad read. */
    void scanImage(byte[] image, int length) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, length);
        BarcodeScanner.MWResult result = null;
        // If BitmapFactory cannot decode the bytes, result stays null and is still sent to
        // foundBarcode, and the last frame is kept.
        if (bitmap != null) {
            lastImage = bitmap;
            lastFrame = null;
            theLastFrameOrientation = 1;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] gray = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                // The luma weights 299, 587 and 114 sum to 1000, so white gives 255 and pure red
                // gives 255*299/1000 = 76. Values above 127 become negative bytes but keep their
                // bits.
                gray[i] = (byte) ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000);
            }
            result = BarcodeScanner.MWBscanGrayscaleImage(gray, width, height);
        }
        cameraConnector.foundBarcode(result);
    }
}
