/*
 * Opens the camera screen on Robolectric's cameras and feeds it synthetic NV21 preview frames,
 * then reads the filtered preview bitmap, saved files, camera parameters and view states to check
 * amplification, zoom, capture, recording, orientation, flash, camera switching, white balance,
 * focus and saved settings. Each test opens a fresh activity through open, which keeps the
 * controller for lifecycle steps. Accelerometer readings are pushed through the shadow sensor
 * manager to turn the screen. Work on the app's own threads is waited for with real sleeps between
 * looper runs, and work on the main thread with idle.
 */
package com.belribex.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.nightvisioncamera.utils.FileManager;
import com.belribex.nightvisioncamera.utils.GPUImageFilterTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** The camera screen, on a back and a front camera of Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("deprecation")
public class CameraScreenTest {
    /**
     * Kept so a test can pause, resume, stop and destroy the same activity it opened.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Added to the sensor manager before the screen opens so the screen finds an accelerometer to
     * listen to, and tilt can send readings from it.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() {
        TestDevice.setUp(true);
        // Registering it in setUp, before any activity exists, matters because the screen looks
        // for the sensor when it starts.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(accelerometer);
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private MainActivity open() {
        // setup runs create, start, resume and the first layout; the result is also stored in the
        // fields the helpers read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private static void idle() {
        // Runs only what is already due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Camera camera() throws Exception {
        return TestDevice.openCamera(activity);
    }

    private Camera.Parameters parameters() throws Exception {
        return camera().getParameters();
    }

    /** Sends one grey NV21 frame whose luma is the given value in its centre third, else dark. */
    private void sendFrame(int centreLuma) throws Exception {
        // 64x48 frames: 3072 luma bytes and 1536 chroma bytes, all zero to begin with.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        // Rows 16 to 31 are the middle third of the 48 rows and columns 21 to 42 the middle third
        // of the 64 columns; only those luma bytes get the value.
        for (int y = 16; y < 32; y++) Arrays.fill(frame, y * 64 + 21, y * 64 + 43, (byte) centreLuma);
        shadowOf(camera()).invokePreviewCallback(frame);
        idle();
    }

    private Bitmap preview() {
        ViewGroup root = activity.findViewById(R.id.layRoot);
        // The first child of the root layout is the GPU image view; its bitmap is the last frame
        // drawn through the current filter chain.
        return ((GPUImageView) root.getChildAt(0)).getGPUImage().getBitmapWithFilterApplied();
    }

    private static int red(Bitmap bitmap, int x, int y) {
        return Color.red(bitmap.getPixel(x, y));
    }

    private void tilt(float x, float y) {
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
                .setValues(new float[]{x, y, 0f}).build());
        // Advances the looper 400 ms after the reading, so the screen's delayed reaction to it has
        // run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void setField(Object owner, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void previewFramesPassThroughAmplification() throws Exception {
        open();
        sendFrame(40);
        // The back camera's frames are turned 90 degrees: 64x48 shows as 48x64.
        Bitmap before = preview();
        assertEquals(48, before.getWidth());
        assertEquals(64, before.getHeight());
        // Pixel (24, 32) is the centre of the turned 48x64 picture, inside the bright third.
        assertEquals(40, red(before, 24, 32), 2);
        // Fifty steps give exposure 2, as the next comment on the expected value shows.
        for (int i = 0; i < 50; i++) activity.findViewById(R.id.amplPlusBtn).performClick();
        sendFrame(40);
        assertEquals(160, red(preview(), 24, 32), 3); // exposure 2: four times brighter
        // A dark corner stays black however much it is amplified.
        assertEquals(0, red(preview(), 1, 1));
    }

    @Test
    public void amplificationStepsRepeatsAndClamps() {
        open();
        View plus = activity.findViewById(R.id.amplPlusBtn);
        // One step from the starting 0 reads 1 on both the horizontal and the vertical label.
        plus.performClick();
        assertEquals("Amplification: 1", text(R.id.exposureTxt));
        assertEquals("Amplification: 1", text(R.id.exposureVerticalTxt));
        activity.findViewById(R.id.amplMinusBtn).performClick();
        // Two steps down from 1 stop at 0 instead of going negative.
        activity.findViewById(R.id.amplMinusBtn).performClick();
        assertEquals("Amplification: 0", text(R.id.exposureTxt));

        // A long press repeats every 25 ms until the finger lifts; then one more step.
        plus.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Strips every non-digit from the label to read the current value.
        int held = Integer.parseInt(text(R.id.exposureTxt).replaceAll("\\D", ""));
        assertTrue("held at " + held, held > 2);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Amplification: " + (held + 1), text(R.id.exposureTxt));

        // Five seconds of repeating at 25 ms would be about 200 steps; the value stops at 100.
        plus.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Amplification: 100", text(R.id.exposureTxt));
    }

    @Test
    public void zoomUsesSensorIndexThenPreviewScaleAndResets() throws Exception {
        open();
        sendFrame(200);
        assertEquals(0, red(preview(), 1, 1)); // the corner is outside the bright centre
        click(R.id.zoomPlusBtn);
        // The first step, 1.0x to 1.2x, stays below the sensor's first ratio, so the sensor index
        // is still 0.
        assertEquals("Zoom: 1.2x", text(R.id.zoomTxt));
        assertEquals(0, parameters().getZoom());
        for (int i = 0; i < 5; i++) click(R.id.zoomPlusBtn);
        // Six steps of 0.2 give 2.2x, past the sensor's ratio at index 1.
        assertEquals("Zoom: 2.2x", text(R.id.zoomTxt));
        assertEquals(1, parameters().getZoom());
        // Past the top ratio (4x) the rest is a preview scale: 20x is 5x of the last ratio,
        // which fills the picture with its bright centre.
        for (int i = 0; i < 100; i++) activity.findViewById(R.id.zoomPlusBtn).performClick();
        assertEquals("Zoom: 20.0x", text(R.id.zoomVerticalTxt));
        // The sensor stays at its top index 2; the rest of the zoom is done on the preview.
        assertEquals(2, parameters().getZoom());
        sendFrame(200);
        // The corner pixel now lies inside the scaled-up bright centre.
        assertEquals(200, red(preview(), 1, 1), 2);

        // Reset brings zoom, amplification, sensor index and preview scale all back to their
        // start.
        click(R.id.resetBtn);
        assertEquals("Zoom: 1.0x", text(R.id.zoomTxt));
        assertEquals("Amplification: 0", text(R.id.exposureTxt));
        assertEquals(0, parameters().getZoom());
        sendFrame(200);
        assertEquals(0, red(preview(), 1, 1));
    }

    /** Waits, up to 4 s, for work of the app's own threads and timers to reach the screen. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, about 4 s. The sleep is real time because the app's threads
        // and timers run on the wall clock; idle then runs what they posted to the main thread. A
        // timeout returns quietly and is left for the following asserts to catch.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private File awaitNewFile(int countBefore) throws Exception {
        await(() -> FileManager.getInstance().getFilesCount() > countBefore);
        // The newest file is the one at the last index of the file list.
        return new File(FileManager.getInstance().getPath(FileManager.getInstance().getFilesCount() - 1));
    }

    @Test
    public void photoIsSavedAmplifiedAndTurnedWithTheScreen() throws Exception {
        open();
        // Twenty-five steps give exposure 1, half the fifty used for exposure 2.
        for (int i = 0; i < 25; i++) activity.findViewById(R.id.amplPlusBtn).performClick();
        sendFrame(50);
        int count = FileManager.getInstance().getFilesCount();
        click(R.id.btnCapture);
        File photo = awaitNewFile(count);
        // The photo lands in the test device's media folder.
        assertEquals(TestDevice.mediaFolder(), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(48, saved.getWidth());
        assertEquals(100, red(saved, 24, 32), 6); // exposure 1 doubles the light
        // The file is also recorded as the last photo, as a file URI.
        assertEquals("file://" + photo.getPath(), FileManager.getInstance().getLastPhotoUri());

        // Device turned to 90 degrees: the icons turn back, the labels stand on their side and
        // the photo is turned with it.
        tilt(-9.8f, 0f);
        assertEquals(-90f, activity.findViewById(R.id.btnFlash).getRotation(), 0.1f);
        assertEquals(View.GONE, activity.findViewById(R.id.zoomTxt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exposureVerticalTxt).getVisibility());
        click(R.id.btnCapture);
        Bitmap turned = BitmapFactory.decodeFile(awaitNewFile(count + 1).getPath());
        // The 48x64 picture is saved turned to 64x48.
        assertEquals(64, turned.getWidth());
        assertEquals(48, turned.getHeight());
    }

    @Test
    public void orientationBandsTurnIconsAndLabels() {
        open();
        tilt(9.8f, 0f); // 270 degrees: icons turn to +90
        assertEquals(90f, activity.findViewById(R.id.icPhoto).getRotation(), 0.1f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoomVerticalTxt).getVisibility());
        // The reading at about 50 degrees lies between bands, so the icons keep their last turn.
        tilt(-9.8f, 8.2f); // about 50 degrees, between bands: no change
        assertEquals(90f, activity.findViewById(R.id.icPhoto).getRotation(), 0.1f);
        tilt(0f, 9.8f); // upright
        assertEquals(0f, activity.findViewById(R.id.icPhoto).getRotation(), 0.1f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoomTxt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.zoomVerticalTxt).getVisibility());
    }

    @Test
    public void videoRecordsFramesWithDurationAndLockedControls() throws Exception {
        open();
        click(R.id.videoModeBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRecord).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCapture).getVisibility());
        // Video mode switches the camera to continuous video focus.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, parameters().getFocusMode());
        int count = FileManager.getInstance().getFilesCount();

        click(R.id.btnRecord);
        // The mp4 file exists as soon as recording starts.
        File[] videos = TestDevice.mediaFolder().listFiles((dir, name) -> name.startsWith("VID_") && name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertFalse(activity.findViewById(R.id.photoModeBtn).isEnabled());
        assertFalse(activity.findViewById(R.id.btnSwitchCamera).isEnabled());
        assertFalse(activity.findViewById(R.id.imgGallery).isEnabled());
        sendFrame(100);
        // Each frame delivered while recording adds to the file, so it grows from the first frame
        // to the second.
        long oneFrame = videos[0].length();
        sendFrame(100);
        assertTrue(oneFrame > 0 && videos[0].length() > oneFrame);
        // Waits for the once-a-second timer to tick, which runs on real time.
        await(() -> !text(R.id.txtDuration).equals("00:00"));
        assertEquals("00:01", text(R.id.txtDuration));

        click(R.id.btnRecord);
        // The video joins the file list only when recording stops, at the index that was the old
        // count.
        assertEquals(count + 1, FileManager.getInstance().getFilesCount());
        assertEquals(videos[0].getPath(), FileManager.getInstance().getPath(count));
        assertTrue(activity.findViewById(R.id.photoModeBtn).isEnabled());
        // Stopping also clears the duration label back to 00:00.
        assertEquals("00:00", text(R.id.txtDuration));

        click(R.id.photoModeBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCapture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtDuration).getVisibility());
    }

    @Test
    public void durationShowsHoursMinutesSeconds() throws Exception {
        open();
        click(R.id.videoModeBtn);
        click(R.id.btnRecord);
        // Sets the private seconds counter to 3724 s, which is 1:02:04; the label is expected to
        // read 01:02:05 after the next tick.
        setField(activity, "videoDuration", 3724L);
        await(() -> !text(R.id.txtDuration).equals("00:00"));
        assertEquals("01:02:05", text(R.id.txtDuration));
    }

    @Test
    public void flashTurnsTheTorchOnAndOff() throws Exception {
        open();
        click(R.id.btnFlash);
        // Without the flash feature, pressing flash only shows this toast.
        assertEquals("Your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());

        // The feature is turned on before a second screen opens, so that screen finds flash
        // support when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        open();
        click(R.id.btnFlash);
        // Torch mode is the on state; the button is selected while it lasts.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters().getFlashMode());
        assertTrue(activity.findViewById(R.id.btnFlash).isSelected());
        click(R.id.btnFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters().getFlashMode());
        assertFalse(activity.findViewById(R.id.btnFlash).isSelected());
    }

    @Test
    public void switchCameraOpensTheFrontCameraMirrored() throws Exception {
        open();
        Camera back = camera();
        click(R.id.btnSwitchCamera);
        // Switching releases the back camera before opening camera 1.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front frames are mirrored, then turned by 270 degrees: the sensor's first column
        // shows as the top row (unmirrored it would be the bottom row).
        byte[] frame = new byte[64 * 48 * 3 / 2];
        // Luma 255 in column 0 of every one of the 48 rows; everything else stays dark.
        for (int y = 0; y < 48; y++) frame[y * 64] = (byte) 255;
        shadowOf(camera()).invokePreviewCallback(frame);
        Bitmap picture = preview();
        // Pixel (24, 0) is in the top row of the turned picture and (24, 63) in its bottom row.
        assertEquals(255, red(picture, 24, 0));
        assertEquals(0, red(picture, 24, 63));
    }

    @Test
    public void switchButtonHiddenWithoutBothCameras() {
        // Leaves Robolectric with a single back camera, so there is nothing to switch to.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.btnSwitchCamera).getVisibility());
    }

    @Test
    public void whiteBalanceOffersOnlySupportedModes() throws Exception {
        open();
        // The camera does not list these white balance modes, so their buttons are hidden; auto is
        // selected at start.
        assertEquals(View.GONE, activity.findViewById(R.id.fluorescentBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twilightBtn).getVisibility());
        assertTrue(activity.findViewById(R.id.autoModeBtn).isSelected());
        click(R.id.dayLightBtn);
        // Choosing daylight sets it on the camera and moves the selection from auto to daylight.
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, parameters().getWhiteBalance());
        assertTrue(activity.findViewById(R.id.dayLightBtn).isSelected());
        assertFalse(activity.findViewById(R.id.autoModeBtn).isSelected());
    }

    @Test
    public void tapFocusesOnlyWhileAutofocusIsOff() throws Exception {
        open();
        View preview = ((ViewGroup) activity.findViewById(R.id.layRoot)).getChildAt(0);
        // With autofocus off, a tap sets auto focus mode, one focus area and shows the focus
        // marker.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters().getFocusMode());
        assertEquals(1, parameters().getFocusAreas().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgFocus).getVisibility());

        click(R.id.autoFocusBtn);
        // Clears the areas so any area set by the next tap would show.
        parameters().setFocusAreas(null);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // With autofocus on, a tap sets no focus area.
        assertEquals(null, parameters().getFocusAreas());
    }

    @Test
    public void tapAtTheTopEdgeFocusesTheTurnedSensorsLeftEdgeOnce() throws Exception {
        open();
        View preview = ((ViewGroup) activity.findViewById(R.id.layRoot)).getChildAt(0);
        // A 40 px finger at the top centre; the back sensor is turned 90 degrees to the screen.
        MotionEvent.PointerCoords finger = new MotionEvent.PointerCoords();
        // No y is set, so the finger is at the top edge.
        finger.x = preview.getWidth() / 2f;
        finger.touchMajor = finger.touchMinor = 40;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[]{finger}, 0, 0, 1, 1, 0, 0, 0, 0));
        Rect area = parameters().getFocusAreas().get(0).rect;
        // Camera focus coordinates run from -1000 to 1000; the area starts at the sensor's left
        // edge, is under 100 units wide and is centred across.
        assertEquals(-1000, area.left);
        assertTrue(area.right > -1000 && area.right < -900);
        assertEquals(0, area.centerY(), 1);

        // The camera focuses there once, a second after the tap, and is not asked again.
        Camera camera = camera();
        // The focus request comes from a delayed task, so it is waited for.
        await(() -> shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // A real second after the focus result, with the queue run, there must be no new request.
        Thread.sleep(1000);
        idle();
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void autofocusFocusesAtOnceThenAgainAfterMovement() throws Exception {
        // Changes camera 0's parameters before the screen opens, so the only listed focus mode is
        // auto.
        Camera.Parameters auto = Camera.open(0).getParameters();
        auto.set("focus-mode-values", Camera.Parameters.FOCUS_MODE_AUTO);
        auto.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        open();
        click(R.id.autoFocusBtn);
        assertTrue(activity.findViewById(R.id.autoFocusBtn).isSelected());
        Camera camera = camera();
        // Pressing autofocus asks the camera to focus at once.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // An upright reading just after the first focus does not trigger another.
        tilt(0f, 9.8f);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        // A change of 3 along x counts as movement and brings a new focus request.
        tilt(3f, 9.8f);
        await(() -> shadowOf(camera).hasRequestedAutoFocus());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void gridLinesToggle() {
        open();
        // The grid starts hidden; the first press shows the square, the corner lines and the
        // centre lines, and the second hides them.
        assertEquals(View.GONE, activity.findViewById(R.id.cornerLines).getVisibility());
        click(R.id.btnCameraLines);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yellowSquare).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cornerLines).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.centerLines).getVisibility());
        click(R.id.btnCameraLines);
        assertEquals(View.GONE, activity.findViewById(R.id.centerLines).getVisibility());
    }

    @Test
    public void settingsSurvivePauseResumeAndRestart() throws Exception {
        open();
        click(R.id.zoomPlusBtn);
        click(R.id.amplPlusBtn);
        click(R.id.autoFocusBtn);
        click(R.id.btnCameraLines);
        click(R.id.videoModeBtn);
        click(R.id.cloudyDayBtn);
        // Switching to the front camera resets zoom, which is why zoom reads 1.0x after restart.
        click(R.id.btnSwitchCamera);
        click(R.id.amplPlusBtn);
        // Pause and resume keep the amplification and reopen the front camera.
        controller.pause().resume();
        idle();
        assertEquals("Amplification: 1", text(R.id.exposureTxt));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The settings come back on a new activity after a full destroy, so they are kept beyond
        // one activity.
        controller.pause().stop().destroy();
        open();
        assertEquals("Zoom: 1.0x", text(R.id.zoomTxt)); // the switch reset zoom
        assertEquals("Amplification: 1", text(R.id.exposureTxt));
        assertTrue(activity.findViewById(R.id.autoFocusBtn).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cornerLines).getVisibility());
        assertTrue(activity.findViewById(R.id.videoModeBtn).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRecord).getVisibility());
        assertTrue(activity.findViewById(R.id.cloudyDayBtn).isSelected());
        assertEquals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, parameters().getWhiteBalance());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void filterAdjusterNeutralPointsAndRanges() {
        // A 4x4 bitmap of one colour, so pixel (0, 0) stands for the whole picture.
        int[] colours = new int[16];
        Arrays.fill(colours, Color.rgb(120, 60, 30));
        Bitmap source = Bitmap.createBitmap(colours, 4, 4, Bitmap.Config.ARGB_8888);
        // Each case holds a filter, the adjuster value at which it leaves the colour unchanged,
        // and a value at which it changes it.
        Object[][] cases = {
                {new GPUImageBrightnessFilter(), 50, 100}, {new GPUImageContrastFilter(1f), 25, 50},
                {new GPUImageSaturationFilter(), 50, 0}, {new GPUImageHueFilter(0f), 0, 50},
                {new GPUImageExposureFilter(0f), 0, 25}};
        GPUImage image = new GPUImage(RuntimeEnvironment.getApplication());
        image.setImage(source);
        for (Object[] c : cases) {
            GPUImageFilter filter = (GPUImageFilter) c[0];
            image.setFilter(filter);
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            adjuster.adjust((Integer) c[1]);
            // At the neutral value the filtered pixel must equal the source colour exactly.
            assertEquals(filter.getClass().getSimpleName(), colours[0], image.getBitmapWithFilterApplied().getPixel(0, 0));
            adjuster.adjust((Integer) c[2]);
            assertNotEquals(filter.getClass().getSimpleName(), colours[0], image.getBitmapWithFilterApplied().getPixel(0, 0));
        }
        // The loop ends on the exposure case at 25, which doubles red 120 to 240.
        assertEquals(240, Color.red(image.getBitmapWithFilterApplied().getPixel(0, 0))); // exposure 25: x2
    }
}
