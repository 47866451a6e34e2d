/*
 * Stand-in for the camera manager of the scanner library of the reader's maker: it opens the
 * phone camera through android.hardware.Camera, runs its preview, and switches torch and zoom.
 */
package com.manateeworks;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    public static boolean USE_FRONT_CAMERA = false;
    public static int REFOCUSING_DELAY = 3000;

    private static CameraManager cameraManager;
    private Camera camera;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the front or back camera, as USE_FRONT_CAMERA says, and shows its preview on holder. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        int wanted = USE_FRONT_CAMERA ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                camera = Camera.open(id);
            }
        }
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /** Steps the zoom one level further, back to none after the largest. */
    public void zoomStep() {
        Camera.Parameters parameters = camera == null ? null : camera.getParameters();
        if (parameters != null && parameters.isZoomSupported()) {
            parameters.setZoom((parameters.getZoom() + 1) % (parameters.getMaxZoom() + 1));
            camera.setParameters(parameters);
        }
    }
}
