/*
 * Wraps the deprecated android.hardware.Camera API: it counts and opens cameras by id, copies
 * facing and sensor orientation into CameraInfo2, and computes the preview rotation from the
 * display rotation. Ids run from 0 to getNumberOfCameras minus one.
 */
package com.belribex.nightvisioncamera.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/** Finds, opens and describes the device's cameras. */
@SuppressWarnings("deprecation")
public class CameraHelper {

    /**
     * The context is not used.
     */
    public CameraHelper(Context context) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Scans every id and reuses one CameraInfo2; returns false when the device reports no cameras.
     */
    private boolean hasCamera(int facing) {
        CameraInfo2 info = new CameraInfo2();
        for (int id = 0; id < getNumberOfCameras(); id++) {
            getCameraInfo(id, info);
            if (info.facing == facing) return true;
        }
        return false;
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Degrees that turn the camera's frames upright on the screen. The front camera is not
     * compensated for mirroring here: the preview mirrors its frames itself.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        // Front camera: a sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return (info.orientation + degrees) % 360;
        // Back camera: adding 360 keeps the result non-negative, so a sensor at 0 with the display
        // at 270 gives (0 - 270 + 360) % 360 = 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Plain copy of the two fields this code reads from Camera.CameraInfo.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
