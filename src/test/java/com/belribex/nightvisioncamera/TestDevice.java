package com.belribex.nightvisioncamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.FullScreenAd;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Sets up the device that the app runs on: its cameras, permissions, storage and stand-ins. */
@SuppressWarnings("deprecation")
final class TestDevice {
    private TestDevice() {
    }

    /** A back camera (id 0) and a front camera (id 1), with zoom, white balance and focus keys. */
    static void addCameras() {
        // Two cameras: id 0 faces back, id 1 faces front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            Camera.Parameters parameters = Camera.open(id).getParameters();
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "2");
            // Ratios are times 100, one for each zoom index from 0 to max-zoom: 1x, 2x and 4x.
            parameters.set("zoom-ratios", "100,200,400");
            parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
            parameters.set("focus-mode-values", "auto,continuous-picture,continuous-video");
            parameters.set("max-num-focus-areas", "1");
            // A small preview keeps frame buffers cheap.
            parameters.setPreviewSize(64, 48);
        }
    }

    /** Resets the ad and billing stand-ins, grants the app's permissions, nests public storage. */
    static void setUp(boolean cameraGranted) {
        // This state is static and outlives a test, so each test starts with an ad loaded and no
        // purchase.
        FullScreenAd.fill = true;
        FullScreenAd.loadRequests = 0;
        FullScreenAd.shownCount = 0;
        BillingClient.answerPaidForTest(false);
        addCameras();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.RECORD_AUDIO);
        // Camera access is granted only when asked for, so the permission flow can be tested.
        if (cameraGranted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Points public storage at the external root, so Pictures and Download nest inside each
        // test's storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots in a static cache, but each test has its own storage folder.
        try {
            // A private androidx field; if it is renamed, every test fails here with
            // IllegalStateException.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The camera that the camera screen holds open (the device's stand-in gives no other way). */
    static Camera openCamera(MainActivity activity) throws ReflectiveOperationException {
        Field loaderField = MainActivity.class.getDeclaredField("cameraLoader");
        loaderField.setAccessible(true);
        Object loader = loaderField.get(activity);
        // getDeclaredField looks only at the loader's own class, not its superclasses.
        Field cameraField = loader.getClass().getDeclaredField("mCameraInstance");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(loader);
    }

    static File mediaFolder() {
        // The test in the viewer compares saved files' parent folder with this one, so it must
        // match the folder the app saves to.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NightVisionCamera");
    }
}
