/*
 * Wraps one private preferences file that holds the camera settings and the two ads-removed flags.
 * A single editor, created with the instance, collects every setter's change, and save applies
 * them all together in the background. Getters read the stored values, so a value that was set but
 * not saved is not returned yet. init must run before getInstance, which otherwise returns null;
 * NVApplication calls it in onCreate.
 */
package com.belribex.nightvisioncamera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

/** The camera screen's settings and the ads state. Setters take effect after save(). */
@SuppressWarnings("deprecation")
public class SharedPrefHelper {
    private static final String PREFS_NAME = "night_vision_settings";
    private static final String ZOOM_VALUE = "zoom_value";
    private static final String EXPOSURE_VALUE = "exposure_value";
    private static final String AUTO_FOCUS_ON = "auto_focus_on";
    private static final String CAMERA_ID = "camera_id";
    private static final String CAMERA_LINES_ON = "camera_lines_on";
    private static final String CAMERA_MODE_PHOTO = "camera_mode_photo";
    private static final String WHITE_BALANCE_MODE = "white_balance_mode";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String ADS_REMOVED_WITH_REWARDED_VIDEO = "ads_removed_with_rewarded_video";
    private static SharedPrefHelper instance;
    private final SharedPreferences preferences;
    /**
     * Shared by all setters, so save also writes any unsaved changes made elsewhere.
     */
    private final SharedPreferences.Editor editor;

    private SharedPrefHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void init(Context context) {
        // Calling init again replaces the instance and drops changes still pending in the old
        // editor.
        instance = new SharedPrefHelper(context);
    }

    public static SharedPrefHelper getInstance() {
        return instance;
    }

    public void save() {
        // apply returns at once and writes to disk in the background, while the in-memory values
        // update immediately.
        editor.apply();
    }

    public float getZoomValue() {
        // Defaults apply when a key was never saved: zoom 1, exposure 0, camera id 0, autofocus
        // off, grid lines off, photo mode on, white balance auto, and both ads flags off.
        return preferences.getFloat(ZOOM_VALUE, 1f);
    }

    public void setZoomValue(float zoomValue) {
        editor.putFloat(ZOOM_VALUE, zoomValue);
    }

    public int getExposureValue() {
        return preferences.getInt(EXPOSURE_VALUE, 0);
    }

    public void setExposureValue(int exposureValue) {
        editor.putInt(EXPOSURE_VALUE, exposureValue);
    }

    public boolean isAutoFocusOn() {
        return preferences.getBoolean(AUTO_FOCUS_ON, false);
    }

    public void setAutoFocusOn(boolean autoFocusOn) {
        editor.putBoolean(AUTO_FOCUS_ON, autoFocusOn);
    }

    public int getCameraId() {
        return preferences.getInt(CAMERA_ID, 0);
    }

    public void setCameraId(int cameraId) {
        editor.putInt(CAMERA_ID, cameraId);
    }

    public boolean isCameraLinesOn() {
        return preferences.getBoolean(CAMERA_LINES_ON, false);
    }

    public void setCameraLinesOn(boolean cameraLinesOn) {
        editor.putBoolean(CAMERA_LINES_ON, cameraLinesOn);
    }

    public boolean isCameraModePhoto() {
        return preferences.getBoolean(CAMERA_MODE_PHOTO, true);
    }

    public void setCameraModePhoto(boolean cameraModePhoto) {
        editor.putBoolean(CAMERA_MODE_PHOTO, cameraModePhoto);
    }

    public String getWhiteBalanceMode() {
        return preferences.getString(WHITE_BALANCE_MODE, Camera.Parameters.WHITE_BALANCE_AUTO);
    }

    public void setWhiteBalanceMode(String whiteBalanceMode) {
        editor.putString(WHITE_BALANCE_MODE, whiteBalanceMode);
    }

    public boolean isAdsRemoved() {
        return preferences.getBoolean(ADS_REMOVED, false);
    }

    public void setAdsRemoved(boolean adsRemoved) {
        editor.putBoolean(ADS_REMOVED, adsRemoved);
    }

    public boolean isAdsRemovedWithRewardedVideo() {
        return preferences.getBoolean(ADS_REMOVED_WITH_REWARDED_VIDEO, false);
    }

    public void setAdsRemovedWithRewardedVideo(boolean adsRemoved) {
        editor.putBoolean(ADS_REMOVED_WITH_REWARDED_VIDEO, adsRemoved);
    }
}
