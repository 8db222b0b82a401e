/*
 * Runs the camera screen: the inner CameraLoader opens a camera and feeds its preview into a
 * GPUImageView, whose filter group applies exposure, a zoom scale and a movie writer, and photos
 * and videos are saved from that filtered output. The zoom and exposure buttons step shared fields
 * that updateZoom and updateExposure push to the camera and the filters, and holding a button
 * repeats the step through RptUpdater. Focus requests from touches and from the accelerometer set
 * the needFocus flag, which a 500 ms timer turns into focus passes. onResume must build the
 * preview view before opening the camera, and must build the filter before setDefaults restores
 * the saved settings; onPause saves those settings and tears everything down again. Interstitial
 * ads are shown after many actions, but only through showInterstitial, which allows at most one
 * per 30 seconds and none while recording.
 */
package com.belribex.nightvisioncamera;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.UserMessagingPlatform;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belribex.nightvisioncamera.moreapps.MoreAppsSmallAdapter;
import com.belribex.nightvisioncamera.moreapps.RecyclerItemClickListener;
import com.belribex.nightvisioncamera.utils.CameraHelper;
import com.belribex.nightvisioncamera.utils.FileManager;
import com.belribex.nightvisioncamera.utils.GPUImageFilterTools;
import com.belribex.nightvisioncamera.utils.RateAppHelper;
import com.belribex.nightvisioncamera.utils.SharedPrefHelper;
import com.belribex.nightvisioncamera.widgets.CircleImageView;
import com.belribex.nightvisioncamera.widgets.VerticalTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Total zoom the user has chosen, kept between 1 and TOTAL_ZOOM by increment and decrement.
     * updateZoom splits it into a camera zoom step and the digital part held in currentScale.
     */
    private float zoomValue = 1f;
    /**
     * Set once in setupCamera from the system's flash feature. When it is false, the flash button
     * only shows a toast.
     */
    private boolean hasFlash;
    /**
     * Single Timer created in setupCamera that runs the recording-duration task; onDestroy cancels
     * it for good.
     */
    private Timer timer;
    private TimerTask durationTask;
    /**
     * Seconds counted by durationTask. It is incremented on the Timer's thread and read on the UI
     * thread to build the label.
     */
    private long videoDuration;
    private boolean isFlashOn;
    private boolean autoFocusEnabled;
    /**
     * True from the start of a recording until it stops. While true, interstitials are blocked and
     * onPause stops the recording.
     */
    private boolean mIsRecording;
    /**
     * Set by needFocus() after a touch or a movement. The autofocus timer clears it and calls
     * autoFocus once lastNeedFocus is more than a second old.
     */
    private boolean needFocus;
    private long lastNeedFocus;
    /**
     * Exposure level passed to the exposure filter adjuster; updateExposure clamps it to 0..100.
     */
    private int exposureValue;
    /**
     * False until the first accelerometer event seeds mLastX/Y/Z, so that first event yields zero
     * deltas instead of a jump from zero.
     */
    private boolean mInitialized;
    private static final int TOTAL_ZOOM = 20;
    private static final float ZOOM_STEP = 0.2f;
    private static final float EXPOSURE_STEP = 1f;
    /**
     * Digital scale applied to the preview through scaleFilter. It stays 1 while the camera's own
     * zoom covers zoomValue and only grows beyond the camera's top ratio.
     */
    private float currentScale = 1f;
    /**
     * Last degree handed to rotateViews. It starts at 0, so a first reading of 0 triggers no
     * rotation.
     */
    private int lastDegree;
    /**
     * Device turn snapped to 0, 90 or 270 by the orientation listener. It is also passed along
     * when saving photos and when starting recordings.
     */
    private int screenDegree;
    private Timer autoFocusTimer;
    /**
     * Time in ms of the last interstitial shown; showInterstitial waits AD_INTERVAL after it
     * before showing another.
     */
    private long lastAdShown;
    /**
     * Preview size set by initScreenSize: the screen width, and a height of 16/9 of that width.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Grid overlays gathered in setupCamera; the camera-lines toggle shows or hides them together.
     */
    @NonNull
    private final ArrayList<View> cameraLines = new ArrayList<>();
    // the white balance buttons that the camera supports
    @NonNull
    private final ArrayList<View> whiteBalanceBtns = new ArrayList<>();
    private CameraHelper mCameraHelper;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Inner helper that owns the open Camera. It is created in setupCamera and reused across pause
     * and resume.
     */
    private CameraLoader cameraLoader;
    private SensorManager mSensorManager;
    /**
     * Previous accelerometer reading, compared with each new one to detect movement.
     */
    private float mLastX = 0, mLastY = 0, mLastZ = 0;
    /**
     * Main-thread handler that posts focusRunnable to hide the focus icon; touchFocus removes any
     * pending hide before showing the icon again.
     */
    private final Handler focusHandler = new Handler();
    /**
     * Minimum gap in ms between two interstitials.
     */
    private static final int AD_INTERVAL = 30_000;
    private View btnMoreApps;

    private ConstraintLayout layRoot;
    private TextView txtZoom;
    private View viewAnim;
    private ImageView imgFocus;
    private ImageView btnFlash;
    private ImageView btnRecord;
    private ImageView btnCapture;
    private CircleImageView imgGallery;
    private TextView exposureTxt;
    private TextView txtDuration;
    /**
     * Set in setFilter; until then updateExposure does nothing.
     */
    private GPUImageFilterTools.FilterAdjuster exposureAdjuster;
    private View photoModeBtn;
    private View videoModeBtn;
    private ImageView btnSwitchCamera;
    private View autoFocusBtn;
    private View btnCameraLines;
    private View resetIcon;
    private InterstitialAd interstitialAd;
    /**
     * Target file of the current recording, kept so that stopping can register it and scan it.
     */
    private File recordFile;
    /**
     * Chooses whether increment and decrement act on zoom or on exposure. The click listener sets
     * it for one press and clears it afterwards; the long-click listener sets it for the whole
     * repeat.
     */
    private boolean isZoomSelected;
    /**
     * Auto-repeat flags read by RptUpdater. A long press sets one of them, and the touch listener
     * clears both on release.
     */
    private boolean mAutoIncrement;
    private boolean mAutoDecrement;
    /**
     * Delay in ms between repeat steps while a button is held.
     */
    private static final long REP_DELAY = 25;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private GPUImageView mGPUImageView;
    /**
     * Last filter in the group, so it records the output after exposure and scale are applied.
     * Each setFilter call creates a new one.
     */
    private GPUImageMovieWriter mMovieWriter;
    private RecyclerView recMoreApps;
    private VerticalTextView zoomVerticalTxt;
    private VerticalTextView exposureVerticalTxt;
    /**
     * Uniform scale used for digital zoom and updated by updateZoom; it is null before the first
     * setFilter.
     */
    private GPUImageTransformFilter scaleFilter;

    /**
     * Inserts the values into the external images table and swallows any failure, then asks the
     * media scanner to index the file on its own. The scan is requested even when the insert
     * throws.
     */
    private void addToGallery(File file, ContentValues values) {
        try {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }

        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
        });
    }

    /**
     * Starts a one-shot focus only when the camera is in auto or macro focus mode, as it is after
     * touchFocus; in continuous modes it does nothing. The callback shows the success or failure
     * icon and hides it a second later. Any exception is swallowed, including the one raised when
     * getParameters returns null.
     */
    private void autoFocus() {
        if (cameraLoader.isCameraAvailable()) {
            try {
                String focusMode = cameraLoader.getParameters().getFocusMode();
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    cameraLoader.mCameraInstance.autoFocus((success, camera) -> {
                        imgFocus.setImageResource(success ? R.drawable.focus_succeed : R.drawable.focus_failed);
                        focusHandler.postDelayed(focusRunnable, 1000);
                    });
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Must run before setupCamera and setupClickListeners, which both use these views.
     */
    private void bindViews() {
        btnMoreApps = findViewById(R.id.btnMoreApps);
        recMoreApps = findViewById(R.id.recMoreApps);
        icVideo = findViewById(R.id.icVideo);
        icPhoto = findViewById(R.id.icPhoto);
        layRoot = findViewById(R.id.layRoot);
        txtZoom = findViewById(R.id.zoomTxt);
        viewAnim = findViewById(R.id.viewAnim);
        imgFocus = findViewById(R.id.imgFocus);
        btnFlash = findViewById(R.id.btnFlash);
        btnRecord = findViewById(R.id.btnRecord);
        resetIcon = findViewById(R.id.resetIcon);
        btnCapture = findViewById(R.id.btnCapture);
        imgGallery = findViewById(R.id.imgGallery);
        exposureTxt = findViewById(R.id.exposureTxt);
        txtDuration = findViewById(R.id.txtDuration);
        photoModeBtn = findViewById(R.id.photoModeBtn);
        videoModeBtn = findViewById(R.id.videoModeBtn);
        autoFocusBtn = findViewById(R.id.autoFocusBtn);
        btnCameraLines = findViewById(R.id.btnCameraLines);
        zoomVerticalTxt = findViewById(R.id.zoomVerticalTxt);
        exposureVerticalTxt = findViewById(R.id.exposureVerticalTxt);
        btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
    }

    /**
     * Takes a photo once the storage permissions are held, reopening the camera first if it is not
     * open. In continuous-picture mode the frame is taken at once. Otherwise a focus pass runs
     * first and the picture is taken from its callback whatever the result, or straight away if
     * autoFocus throws. Without permission a request is made, and onRequestPermissionsResult
     * retries through code 100.
     */
    private void capture() {
        if (checkPermissionsForCapture()) {
            if (!cameraLoader.isCameraAvailable()) {
                cameraLoader.mCameraInstance = cameraLoader.getCameraInstance(cameraLoader.mCurrentCameraId);
            }
            if (cameraLoader.isCameraAvailable()) {
                if (cameraLoader.getParameters() != null && Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(cameraLoader.getParameters().getFocusMode())) {
                    takePicture();
                } else {
                    try {
                        cameraLoader.mCameraInstance.autoFocus((success, camera) -> takePicture());
                    } catch (Exception e) {
                        takePicture();
                    }
                }
            }
        }
    }

    /**
     * Shows the capture button and hides the recording controls, then sets the camera's focus mode
     * for photos.
     */
    private void changeToPhoto() {
        btnCapture.setVisibility(View.VISIBLE);
        btnRecord.setVisibility(View.INVISIBLE);
        cameraLoader.changeToPhoto();
        txtDuration.setVisibility(View.GONE);
    }

    /**
     * Shows the record button and the duration label, then sets the camera's focus mode for video.
     */
    private void changeToVideo() {
        btnCapture.setVisibility(View.INVISIBLE);
        btnRecord.setVisibility(View.VISIBLE);
        cameraLoader.changeToVideo();
        txtDuration.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the storage permissions for this API level are held; otherwise it
     * asks for them with request code 100 and returns false. Up to 12L it needs write access;
     * later versions need both media read permissions.
     */
    private boolean checkPermissionsForCapture() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) { // up to Android 12L
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 100);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO}, 100);
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as for capture with audio added, using request code 200, which
     * onRequestPermissionsResult maps back to record.
     */
    private boolean checkPermissionsForRecord() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) { // up to Android 12L
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 200);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, RECORD_AUDIO}, 200);
                return false;
            }
        }
        return true;
    }

    /**
     * One step down on zoom or exposure, chosen by isZoomSelected. Zoom drops by 0.2 and stops at
     * 1, so 1.2 becomes 1.0 and 1.0 stays 1. Exposure drops by one: the compound assignment
     * narrows the float step back to int, and updateExposure clamps the result at 0.
     */
    private void decrement() {
        if (isZoomSelected) {
            zoomValue = zoomValue - ZOOM_STEP;
            if (zoomValue < 1) zoomValue = 1f;
            currentScale = zoomValue;
            updateZoom();
        } else {
            exposureValue -= EXPOSURE_STEP;
            updateExposure();
        }
    }

    /**
     * Loads the newest saved file as the gallery thumbnail, or clears the thumbnail when there is
     * none. With isNew, the viewAnim overlay fades in over 200 ms and snaps back to transparent at
     * the end, giving a shutter flash.
     */
    private void displayImage(boolean isNew) {
        String lastPhoto = FileManager.getInstance().getLastPhotoUri();
        if (lastPhoto != null) {
            ImageLoader.getInstance().displayImage(lastPhoto, imgGallery);
        } else imgGallery.setImageResource(0);
        if (isNew) {
            viewAnim.animate().alpha(1f).setDuration(200).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    viewAnim.setAlpha(0f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        }
    }

    /**
     * Finds the camera zoom step for zoomValue in a ratio list given in hundredths. It returns the
     * first i whose pair of ratios brackets the value, and the last index otherwise. With ratios
     * 100, 200, 400: 3.0 lies in 2..4 and gives 1; 5.0 fits no pair and gives 2; 2.0 matches the
     * first pair and gives 0. A one-entry list gives 0 because the loop never runs.
     */
    private int getCurrentZoomIndex(@NonNull List<Integer> zoomRatios) {
        for (int i = 0; i < zoomRatios.size() - 1; i++) {
            double from = zoomRatios.get(i) / 100.0;
            double to = zoomRatios.get(i + 1) / 100.0;
            if (from <= zoomValue && zoomValue <= to) return i;
        }
        return zoomRatios.size() - 1;
    }

    /**
     * Builds a path in a named folder under the public Pictures directory, creating the folder if
     * needed and returning null if that fails. The name is IMG_ or VID_ plus a yyyyMMdd_HHmmss
     * stamp in the US locale, so the stamp has one-second resolution. Any other type yields null.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.folder_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        else if (type == MEDIA_TYPE_VIDEO) mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        else return null;
        return mediaFile;
    }

    /**
     * One step up on zoom or exposure. Zoom rises by 0.2 and is capped at TOTAL_ZOOM, so 19.9
     * becomes 20. Exposure rises by one, and updateExposure caps it at 100.
     */
    private void increment() {
        if (isZoomSelected) {
            zoomValue = zoomValue + ZOOM_STEP;
            if (zoomValue > TOTAL_ZOOM) zoomValue = TOTAL_ZOOM;
            currentScale = zoomValue;
            updateZoom();
        } else {
            exposureValue += EXPOSURE_STEP;
            updateExposure();
        }
    }

    /**
     * If the application has already shown an ad, the clock starts now, so the first interstitial
     * here waits a full AD_INTERVAL. The remove-ads button is hidden once ads are removed by
     * either route. Ads load only when the consent state allows ad requests.
     */
    private void initAds() {
        if (NVApplication.getInstance().isAdShowed) {
            lastAdShown = System.currentTimeMillis();
        }
        if (SharedPrefHelper.getInstance().isAdsRemovedWithRewardedVideo() || SharedPrefHelper.getInstance().isAdsRemoved()) {
            findViewById(R.id.removeAds).setVisibility(View.GONE);
        } else {
            findViewById(R.id.removeAds).setOnClickListener(view -> {
                // The fragment's callback hides the button and drops any loaded interstitial once
                // removal is recorded, so showInterstitial finds nothing to show.
                getSupportFragmentManager().beginTransaction().add(R.id.adRemovalContainer, RemoveAdsFragment.getInstance(() -> {
                    if (SharedPrefHelper.getInstance().isAdsRemovedWithRewardedVideo() || SharedPrefHelper.getInstance().isAdsRemoved()) {
                        view.setVisibility(View.GONE);
                        interstitialAd = null;
                    }
                })).addToBackStack("").commit();
            });
        }
        if (UserMessagingPlatform.getConsentInformation(MainActivity.this).canRequestAds()) {
            loadAds();
        }
    }

    /**
     * Requests one interstitial unless ads were removed. A loaded ad is kept in interstitialAd
     * with a callback that, on dismissal, clears it and requests the next one. A failed load
     * retries after 10 seconds. Exceptions thrown while building or sending the request are
     * recorded to Crashlytics.
     */
    private void loadAds() {
        try {
            if (!SharedPrefHelper.getInstance().isAdsRemoved() && !SharedPrefHelper.getInstance().isAdsRemovedWithRewardedVideo()) {
                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                       loadAds();
                    }
                };
                InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        new Handler().postDelayed(() -> MainActivity.this.loadAds(), 10000);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }
                };
                String adUnitId = getResources().getString(R.string.ad_unit_id);
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, adUnitId, adRequest, interstitialAdLoadCallback);
            }
        } catch (Exception e) {
            NVApplication.firebaseCrashlytics.recordException(e);
        }
    }

    /**
     * Marks that focus is wanted and stamps the time. The autofocus timer acts only after a second
     * passes with no newer call, so steady movement keeps postponing the focus.
     */
    private void needFocus() {
        needFocus = true;
        lastNeedFocus = new Date().getTime();
    }

    /**
     * Toggles recording. It returns early when permissions are missing; the permission result
     * handler then calls it again after one second.
     */
    private void record() {
        if (!checkPermissionsForRecord()) {
            return;
        }
        // Stopping: the writer stops and the file is registered, and the thumbnail flash runs at
        // once. The thumbnail reload and the media scan wait one second.
        if (mIsRecording) {
            mIsRecording = false;
            mMovieWriter.stopRecording();
            FileManager.getInstance().addVideo(recordFile);
            new Handler().postDelayed(() -> {
                displayImage(false);
                addToGallery(recordFile, null );
            }, 1000);
            displayImage(true);
            stopTimer();
            imgGallery.setEnabled(true);
            videoModeBtn.setEnabled(true);
            photoModeBtn.setEnabled(true);
            btnSwitchCamera.setEnabled(true);
        } else {
            // Starting: the filtered preview is written at the preview size with the current
            // screenDegree. Gallery, mode and camera-switch controls are disabled until recording
            // stops.
            recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
            if (recordFile == null) {
                Toast.makeText(this, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            mIsRecording = true;
            mMovieWriter.startRecording(recordFile.getAbsolutePath(), previewWidth, previewHeight, screenDegree);
            imgGallery.setEnabled(false);
            videoModeBtn.setEnabled(false);
            photoModeBtn.setEnabled(false);
            btnSwitchCamera.setEnabled(false);
            startTimer();
        }
    }

    /**
     * Turns the on-screen icons against the device's turn so they stay upright. 90 becomes -90,
     * 270 becomes +90 rather than -270, giving a quarter turn, and 0 stays 0. At 0 the horizontal
     * zoom and exposure labels show; at ±90 the vertical ones show, with direction 0 for +90 and 1
     * for -90. A repeated degree returns early so running animations are not restarted.
     */
    private void rotateViews(int degree) {
        if (degree == lastDegree) {
            return;
        }
        lastDegree = degree;
        degree = -degree;
        if (lastDegree == 270) {
            degree = 90;
        }
        icVideo.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        icPhoto.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        btnFlash.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        resetIcon.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        imgGallery.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        autoFocusBtn.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        btnSwitchCamera.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        for (View view : whiteBalanceBtns) view.animate().rotation(degree).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        txtZoom.setVisibility(degree % 180 == 0 ? View.VISIBLE : View.GONE);
        exposureTxt.setVisibility(degree % 180 == 0 ? View.VISIBLE : View.GONE);
        zoomVerticalTxt.setVisibility(degree % 180 == 0 ? View.GONE : View.VISIBLE);
        exposureVerticalTxt.setVisibility(degree % 180 == 0 ? View.GONE : View.VISIBLE);
        zoomVerticalTxt.setDirection(degree == 90 ? 0 : 1);
        exposureVerticalTxt.setDirection(degree == 90 ? 0 : 1);
    }

    /**
     * Writes the current zoom, exposure, autofocus, camera id, grid, mode and white balance;
     * setDefaults reads the same keys back. onPause calls this before the camera is released.
     */
    private void saveDefaults() {
        SharedPrefHelper.getInstance().setZoomValue(zoomValue);
        SharedPrefHelper.getInstance().setExposureValue(exposureValue);
        SharedPrefHelper.getInstance().setAutoFocusOn(autoFocusEnabled);
        SharedPrefHelper.getInstance().setCameraId(cameraLoader.getCurrentCameraId());
        SharedPrefHelper.getInstance().setCameraLinesOn(btnCameraLines.isSelected());
        SharedPrefHelper.getInstance().setCameraModePhoto(photoModeBtn.isSelected());
        SharedPrefHelper.getInstance().setWhiteBalanceMode(cameraLoader.getWhiteBalanceMode());
        SharedPrefHelper.getInstance().save();
    }

    /**
     * Restores the saved settings and applies them. It needs the camera open and the filter built,
     * which is why onResume calls it last.
     */
    private void setDefaults() {
        zoomValue = SharedPrefHelper.getInstance().getZoomValue();
        exposureValue = SharedPrefHelper.getInstance().getExposureValue();
        autoFocusEnabled = SharedPrefHelper.getInstance().isAutoFocusOn();
        btnCameraLines.setSelected(SharedPrefHelper.getInstance().isCameraLinesOn());
        photoModeBtn.setSelected(SharedPrefHelper.getInstance().isCameraModePhoto());
        videoModeBtn.setSelected(!SharedPrefHelper.getInstance().isCameraModePhoto());
        cameraLoader.setWhiteBalanceMode(SharedPrefHelper.getInstance().getWhiteBalanceMode());

        updateZoom();
        updateExposure();

        autoFocusBtn.setSelected(autoFocusEnabled);
        if (autoFocusEnabled) autoFocus();

        for (View cameraLine : cameraLines) {
            cameraLine.setVisibility(btnCameraLines.isSelected() ? View.VISIBLE : View.GONE);
        }

        // Applying the mode also resets the camera's focus mode and clears any focus areas left by
        // touchFocus.
        if (photoModeBtn.isSelected()) changeToPhoto();
        else changeToVideo();

        // Marks the button of the restored mode. An unknown value selects the auto button, while
        // whiteBalanceMode itself keeps the unknown value.
        switch (cameraLoader.getWhiteBalanceMode()) {
            case Camera.Parameters.WHITE_BALANCE_AUTO:
                findViewById(R.id.autoModeBtn).setSelected(true);
                break;
            case Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT:
                findViewById(R.id.cloudyDayBtn).setSelected(true);
                break;
            case Camera.Parameters.WHITE_BALANCE_TWILIGHT:
                findViewById(R.id.twilightBtn).setSelected(true);
                break;
            case Camera.Parameters.WHITE_BALANCE_FLUORESCENT:
                findViewById(R.id.fluorescentBtn).setSelected(true);
                break;
            case Camera.Parameters.WHITE_BALANCE_DAYLIGHT:
                findViewById(R.id.dayLightBtn).setSelected(true);
                break;
            default:
                findViewById(R.id.autoModeBtn).setSelected(true);
                break;
        }

        Log.e("Rub", String.valueOf(cameraLoader.getCurrentCameraId()));

    }

    /**
     * Builds the chain exposure, then scale, then movie writer, and installs it on the preview.
     * The writer sits last, so it records the exposed and zoomed image. The exposure filter starts
     * at 0 and is then driven through exposureAdjuster. This runs on each resume, so scaleFilter,
     * mMovieWriter and exposureAdjuster are replaced each time.
     */
    private void setFilter() {
        List<GPUImageFilter> list = new LinkedList<>();
        GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter(0);
        scaleFilter = new GPUImageTransformFilter();
        list.add(exposureFilter);
        list.add(scaleFilter);
        mMovieWriter = new GPUImageMovieWriter();
        list.add(mMovieWriter);
        exposureAdjuster = new GPUImageFilterTools.FilterAdjuster(exposureFilter);
        GPUImageFilterGroup group = new GPUImageFilterGroup(list);
        mGPUImageView.setFilter(group);
    }

    /**
     * Creates the camera helpers and the sensor manager and collects the grid views. The switch
     * button is hidden unless both a front and a back camera exist, which means switchCamera is
     * only offered when there are at least two cameras.
     */
    private void setupCamera() {
        mCameraHelper = new CameraHelper(this);
        cameraLoader = new CameraLoader();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        cameraLines.add(findViewById(R.id.yellowSquare));
        cameraLines.add(findViewById(R.id.cornerLines));
        cameraLines.add(findViewById(R.id.centerLines));
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) btnSwitchCamera.setVisibility(View.GONE);
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        timer = new Timer();
    }

    /**
     * Each zoom and exposure button gets three listeners: a click does one step, a long press
     * starts the repeat, and the touch listener ends the repeat on release.
     */
    private void setupClickListeners() {
        View btnAmplMinus = findViewById(R.id.amplMinusBtn);
        View btnAmplPlus = findViewById(R.id.amplPlusBtn);
        View btnZoomMinus = findViewById(R.id.zoomMinusBtn);
        View btnZoomPlus = findViewById(R.id.zoomPlusBtn);

        btnAmplMinus.setOnLongClickListener(onLongClickListener);
        btnAmplPlus.setOnLongClickListener(onLongClickListener);
        btnZoomMinus.setOnLongClickListener(onLongClickListener);
        btnZoomPlus.setOnLongClickListener(onLongClickListener);

        btnAmplMinus.setOnClickListener(onClickListener);
        btnAmplPlus.setOnClickListener(onClickListener);
        btnZoomMinus.setOnClickListener(onClickListener);
        btnZoomPlus.setOnClickListener(onClickListener);

        btnAmplMinus.setOnTouchListener(onTouchListener);
        btnAmplPlus.setOnTouchListener(onTouchListener);
        btnZoomMinus.setOnTouchListener(onTouchListener);
        btnZoomPlus.setOnTouchListener(onTouchListener);

        // Toggles autofocus. Turning it on runs one focus pass; the accelerometer then requests
        // further passes while it stays on.
        autoFocusBtn.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());
            autoFocusEnabled = view.isSelected();
            if (autoFocusEnabled) autoFocus();
            showInterstitial();
        });

        btnCameraLines.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());
            for (View cameraLine : cameraLines) {
                cameraLine.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
            }
            showInterstitial();
        });

        // Reset puts zoom back to 1 and exposure to 0 and pushes both to the camera and filters.
        findViewById(R.id.resetBtn).setOnClickListener(view -> {
            zoomValue = 1;
            exposureValue = 0;
            updateZoom();
            updateExposure();
            showInterstitial();
        });

        btnFlash.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        videoModeBtn.setOnClickListener(this);
        photoModeBtn.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        btnSwitchCamera.setOnClickListener(this);

        // The more-apps row starts hidden; btnMoreApps toggles it through its own selected state.
        recMoreApps.setVisibility(View.GONE);
        recMoreApps.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        MoreAppsSmallAdapter adapter = new MoreAppsSmallAdapter();
        recMoreApps.setAdapter(adapter);
        // An item tap opens the developer page in the store app by package name; if no such
        // activity exists, any app that handles the link opens it.
        recMoreApps.addOnItemTouchListener(new RecyclerItemClickListener(this, recMoreApps, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                    intent.setPackage("com.android.vending");
                    MainActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        btnMoreApps.setOnClickListener(view -> {
            btnMoreApps.setSelected(!btnMoreApps.isSelected());
            if (btnMoreApps.isSelected()) recMoreApps.setVisibility(View.VISIBLE);
            else recMoreApps.setVisibility(View.GONE);
        });
    }

    /**
     * Snaps the sensor angle into 0, 90 or 270, treating upside down (145..225) as 0. Angles in
     * the gaps, such as 50 or 320, and exact bounds such as 45, leave screenDegree as it was, so
     * small wobbles near a boundary do not flip the icons. The listener is created here but only
     * enabled in onResume.
     */
    private void setupOrientationListener() {
        myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                if (orientation > 325 || orientation < 45) screenDegree = 0;
                else if (orientation > 55 && orientation < 135) screenDegree = 90;
                else if (orientation > 145 && orientation < 225) screenDegree = 0;
                else if (orientation > 235 && orientation < 315) screenDegree = 270;
                rotateViews(screenDegree);
            }
        };
    }

    /**
     * Shows the loaded ad only when not recording, when some activity of the app is visible, and
     * when more than 30 s have passed since the last one. The time is stamped before showing.
     */
    private void showInterstitial() {
        if (!mIsRecording && NVApplication.isAnyActivityVisible() && interstitialAd != null && System.currentTimeMillis() - lastAdShown > AD_INTERVAL) {
            lastAdShown = System.currentTimeMillis();
            interstitialAd.show(this);
        }
    }

    /**
     * Polls every 500 ms, hopping to the UI thread, and calls autoFocus once needFocus has been
     * pending for over a second, so focus runs about 1 to 1.5 s after the last request. It does
     * not check autoFocusEnabled, so touch focus relies on it too. The null check keeps a second
     * call from starting a second timer.
     */
    private void startAutoFocusTimer() {
        if (autoFocusTimer == null) {
            autoFocusTimer = new Timer();
            autoFocusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        long current = new Date().getTime();
                        if (needFocus && current - lastNeedFocus > 1000) {
                            needFocus = false;
                            autoFocus();
                        }
                    });
                }
            }, 0, 500);
        }
    }

    /**
     * Cancels the poll and clears the field so the next startAutoFocusTimer creates a new one.
     */
    private void stopAutoFocusTimer() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }

    /**
     * Saves the filtered frame as <millis>.jpg in the app folder, rotated by screenDegree. The
     * callback registers the file, plays the thumbnail flash and adds the file to the media store.
     * BUCKET_ID is the hash code of the lower-cased full path.
     */
    private void takePicture() {
        mGPUImageView.saveToPictures(getString(R.string.folder_name), System.currentTimeMillis() + ".jpg", screenDegree, file -> {
            FileManager.getInstance().addPhoto(file);
            displayImage(true);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, getString(R.string.app_name));
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, getString(R.string.app_name));
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            addToGallery(file, values);
        });
    }

    /**
     * The flash button's selected state mirrors isFlashOn.
     */
    private void toggleButtonImage() {
        btnFlash.setSelected(isFlashOn);
    }

    /**
     * Runs only while a camera is open. It removes any pending hide so the fresh focus icon is not
     * hidden early.
     */
    private void touchFocus(Rect touchRect, Point point) {
        if (cameraLoader != null && cameraLoader.isCameraAvailable()) {
            try {
                focusHandler.removeCallbacks(focusRunnable);
                imgFocus.setImageResource(R.drawable.focus);

                // Convert from View's width and height to +/- 1000
                Camera.Parameters parameters = cameraLoader.getParameters();
                // Devices that report no focus areas skip the area setup and the icon, but
                // needFocus is still called below.
                if (parameters.getMaxNumFocusAreas() != 0) {
                    Rect focusRect = new Rect();
                    // Maps the touch rectangle from view pixels to the camera's -1000..1000 focus
                    // space, which faces the sensor: the preview's turn and mirror are undone, and
                    // a rectangle past the edge is cut to that space. With a 1080 px wide view and
                    // no turn, left 540 becomes 0, the centre.
                    CameraHelper.CameraInfo2 info = new CameraHelper.CameraInfo2();
                    mCameraHelper.getCameraInfo(cameraLoader.getCurrentCameraId(), info);
                    android.graphics.Matrix toView = new android.graphics.Matrix();
                    toView.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
                    toView.postRotate(mCameraHelper.getCameraDisplayOrientation(this, cameraLoader.getCurrentCameraId()));
                    toView.postScale(mGPUImageView.getWidth() / 2000f, mGPUImageView.getHeight() / 2000f);
                    toView.postTranslate(mGPUImageView.getWidth() / 2f, mGPUImageView.getHeight() / 2f);
                    android.graphics.Matrix toCamera = new android.graphics.Matrix();
                    toView.invert(toCamera);
                    RectF area = new RectF(touchRect);
                    toCamera.mapRect(area);
                    area.intersect(-1000, -1000, 1000, 1000);
                    area.round(focusRect);

                    // Submit focus area to camera
                    ArrayList<Camera.Area> focusAreas = new ArrayList<>();
                    // A single area with the top weight, 1000. Switching to auto focus mode is
                    // what lets autoFocus act on this area when the timer fires.
                    focusAreas.add(new Camera.Area(focusRect, 1000));
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    parameters.setFocusAreas(focusAreas);
                    cameraLoader.setParameters(parameters);

                    // The icon is placed by its top-left margin so that its centre lands on the
                    // raw screen point.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgFocus.getLayoutParams();
                    params.setMargins(point.x - imgFocus.getWidth()/2, point.y - imgFocus.getHeight()/2, 0, 0);
                    imgFocus.setVisibility(View.VISIBLE);
                    imgFocus.requestLayout();
                }

            } catch (Exception ignored) {
                // On any failure the icon shows failure and is hidden a second later.
                imgFocus.setImageResource(R.drawable.focus_failed);
                focusHandler.postDelayed(focusRunnable, 1000);
            }
            // Requested even after a failure, so the timer runs autoFocus about a second later.
            needFocus();
        }
    }

    /**
     * Hides the focus icon; it is posted one second after each focus result.
     */
    private final Runnable focusRunnable = () -> imgFocus.setVisibility(View.GONE);

    /**
     * Does nothing unless the flash is on and a camera is open; otherwise sets flash mode off and
     * updates the button.
     */
    private void turnOffFlash() {
        if (isFlashOn && cameraLoader.isCameraAvailable()) {
            cameraLoader.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            isFlashOn = false;
            toggleButtonImage();
        }
    }

    /**
     * Torch mode keeps the light on continuously for preview and video. If setting it throws,
     * isFlashOn stays false.
     */
    private void turnOnFlash() {
        try {
            if (!isFlashOn && cameraLoader.isCameraAvailable()) {
                cameraLoader.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                isFlashOn = true;
                toggleButtonImage();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Clamps exposureValue to 0..100 before passing it to the adjuster, so 105 becomes 100. Both
     * labels show the clamped value. It does nothing before setFilter has created the adjuster.
     */
    private void updateExposure() {
        if (exposureAdjuster != null) {
            if (exposureValue > 100) exposureValue = 100;
            else if (exposureValue < 0) exposureValue = 0;
            exposureAdjuster.adjust(exposureValue);
            exposureTxt.setText(String.format(Locale.US, getString(R.string.exposure_text), exposureValue));
            exposureVerticalTxt.setText(String.format(Locale.US, getString(R.string.exposure_text), exposureValue));
        }
    }

    /**
     * Pushes zoomValue to the camera as a ratio index and to the preview as a digital scale. The
     * camera is only updated when the index changes.
     */
    private void updateZoom() {

        try {
            // updating camera
            Camera.Parameters parameters = cameraLoader.getParameters();
            if (parameters.isZoomSupported()) {
                List<Integer> zoomRatios = parameters.getZoomRatios();
                // A missing or empty ratio list is treated as the single ratio 1x, which gives
                // index 0.
                if (zoomRatios == null || zoomRatios.isEmpty()) {
                    zoomRatios = new ArrayList<>();
                    zoomRatios.add(100);
                }
                int zoomIndex = getCurrentZoomIndex(zoomRatios);
                if (parameters.getZoom() != zoomIndex) {
                    parameters.setZoom(zoomIndex);
                    cameraLoader.setParameters(parameters);
                }
                // Below the top step, the camera's zoom alone stands in for zoomValue and there is
                // no digital scale. At the top step the rest is digital: with a top ratio of 400
                // and zoomValue 8, the scale is 8 / 4 = 2.
                if (zoomIndex < zoomRatios.size() - 1) {
                    currentScale = 1f;
                } else {
                    float currentCameraScale = zoomRatios.get(zoomIndex) / 100f;
                    currentScale = zoomValue / currentCameraScale;
                }
            } else currentScale = zoomValue;
        } catch (Exception e) {
            // A null parameters object ends up here, leaving the scale and the labels untouched.
            return;
        }

        // scaling preview
        float[] scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, currentScale, currentScale, currentScale);
        if (scaleFilter != null) {
            scaleFilter.setTransform3D(scaleMatrix);
        }

        txtZoom.setText(String.format(Locale.US, getString(R.string.zoom_text), zoomValue));
        zoomVerticalTxt.setText(String.format(Locale.US, getString(R.string.zoom_text), zoomValue));
    }

    /**
     * Opens the system details page for this app, where permissions can be granted.
     */
    public void btnTurnOn_Click(View view) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
    }

    @SuppressLint("ClickableViewAccessibility")
    void initGpuImageView() {
        mGPUImageView = new GPUImageView(this);
        layRoot.addView(mGPUImageView, 0, new ConstraintLayout.LayoutParams(previewWidth, previewHeight));
        mGPUImageView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !autoFocusEnabled) {
                final int x = (int) motionEvent.getRawX();
                final int y = (int) motionEvent.getRawY();
                final float viewX = motionEvent.getX();
                final float viewY = motionEvent.getY();
                float halfWidth = motionEvent.getTouchMajor() / 2;
                float halfHeight = motionEvent.getTouchMinor() / 2;
                // The focus rectangle is centred on the touch in view coordinates and sized by the
                // touch's major and minor axes. The raw screen point is used only to place the
                // icon.
                final Rect touchRect = new Rect((int) (viewX - halfWidth), (int) (viewY - halfHeight), (int) (viewX + halfWidth), (int) (viewY + halfHeight));
                final Point point = new Point(x, y);
                touchFocus(touchRect, point);
            }
            // Returning false leaves the event unconsumed for the view's own handling.
            return false;
        });
    }

    /**
     * Change on any accelerometer axis between two events, in m/s², that counts as movement.
     */
    private static final float SENSOR_THRESHOLD = 0.5f;

    /**
     * Picks the direction from the button (minus buttons decrement) and the target (zoom or
     * exposure), then starts the repeat loop. It returns false, so the press is not consumed.
     */
    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.zoomMinusBtn || view.getId() == R.id.amplMinusBtn) {
                mAutoIncrement = false;
                mAutoDecrement = true;
            } else {
                mAutoIncrement = true;
                mAutoDecrement = false;
            }
            isZoomSelected = view.getId() == R.id.zoomMinusBtn || view.getId() == R.id.zoomPlusBtn;
            repeatUpdateHandler.post(new RptUpdater());
            return false;
        }
    };

    /**
     * Width 1080 gives height 1080 * 16 / 9 = 1920; the math is integer, so 720 gives 1280.
     */
    public void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        previewWidth = displayMetrics.widthPixels;
        previewHeight = previewWidth * 16 / 9;
    }

    /**
     * Handles the camera buttons.
     */
    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnCapture) {
            capture();
            return;
        }
        // Switching resets zoom and exposure to their starting values and turns off the flash
        // before the camera is released.
        if (id == R.id.btnSwitchCamera) {
            if (isFlashOn) turnOffFlash();
            cameraLoader.switchCamera();
            zoomValue = 1f;
            exposureValue = 0;
            updateExposure();
            updateZoom();
        } else if (id == R.id.btnRecord) {
            record();
            return;
        } else if (id == R.id.videoModeBtn) {
            videoModeBtn.setSelected(true);
            photoModeBtn.setSelected(false);
            changeToVideo();
        } else if (id == R.id.photoModeBtn) {
            videoModeBtn.setSelected(false);
            photoModeBtn.setSelected(true);
            changeToPhoto();
        } else if (id == R.id.imgGallery) {
            // The gallery opens first and the photo view opens on top of it at the last file's
            // index, so going back from the photo returns to the gallery.
            startActivity(new Intent(MainActivity.this, GalleryActivity.class));
            if (FileManager.getInstance().getFilesCount() > 0) {
                Intent i = new Intent(MainActivity.this, PhotoViewActivity.class);
                i.putExtra("pos", FileManager.getInstance().getFilesCount() - 1);
                startActivity(i);
            }
        } else if (id == R.id.btnFlash) {
            // Without a flash, the method returns after the toast and shows no ad.
            if (!hasFlash) {
                Toast.makeText(NVApplication.getContext(), "Your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFlashOn) turnOffFlash();
            else turnOnFlash();
        }
        // Reached by every branch that does not return early; capture, record and the no-flash
        // toast skip the ad.
        showInterstitial();
    }

    /**
     * A single step on zoom or exposure. isZoomSelected is cleared afterwards, so it stays true
     * only during a step or a repeat.
     */
    private final View.OnClickListener onClickListener = view -> {
        int id = view.getId();
        if (id == R.id.zoomMinusBtn) {
            isZoomSelected = true;
            decrement();
        } else if (id == R.id.zoomPlusBtn) {
            isZoomSelected = true;
            increment();
        } else if (id == R.id.amplMinusBtn) {
            isZoomSelected = false;
            decrement();
        } else if (id == R.id.amplPlusBtn) {
            isZoomSelected = false;
            increment();
        }
        isZoomSelected = false;
        showInterstitial();
    };

    /**
     * On release or cancel during a repeat, clearing the flags ends RptUpdater at its next run.
     * performClick then runs onClickListener, which does one more step and clears isZoomSelected.
     * Returning false keeps the view's own touch handling.
     */
    private final View.OnTouchListener onTouchListener = (view, event) -> {
        Log.e("Rub", "Action:\t" + event.getAction());
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && (mAutoIncrement || mAutoDecrement)) {
            mAutoIncrement = false;
            mAutoDecrement = false;
            view.performClick();
        }
        return false;
    };
    /**
     * Main-thread handler that runs the RptUpdater loop.
     */
    private final Handler repeatUpdateHandler = new Handler();

    /**
     * Screen size is read before onResume builds the preview, and views are bound before
     * setupCamera and the listeners use them. The local ad receiver is registered here and
     * unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initScreenSize();

        RateAppHelper.appLaunched(this);

        setupOrientationListener();

        bindViews();

        setupCamera();

        setupClickListeners();

        initAds();

        LocalBroadcastManager.getInstance(this).registerReceiver(showAdReceiver, new IntentFilter(NVApplication.SHOW_AD));
    }

    /**
     * Cancelling the shared Timer ends any duration task. Unregistering may throw, so the error is
     * swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(showAdReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Settings are saved while the camera is still open, the flash goes off before release, and an
     * ongoing recording is stopped through record. The preview view is then paused and removed,
     * and the orientation, autofocus and sensor listeners stop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveDefaults();
        turnOffFlash();
        if (mIsRecording) record();
        stopTimer();
        cameraLoader.onPause();
        if (mGPUImageView != null) {
            mGPUImageView.onPause();
        }
        layRoot.removeView(mGPUImageView);
        myOrientationEventListener.disable();
        stopAutoFocusTimer();
        mSensorManager.unregisterListener(mSensorListener);
    }

    /**
     * Any denied permission ends the handling. Otherwise, after one second, the action matching
     * code 100 or 200 is retried, provided a preview view exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) return;
        }
        switch (requestCode) {
            case 100:
                new Handler().postDelayed(() -> {
                    if (mGPUImageView != null) capture();
                }, 1000);
                break;
            case 200:
                new Handler().postDelayed(() -> {
                    if (mGPUImageView != null) record();
                }, 1000);
                break;
        }

    }

    /**
     * Without camera permission, the activity hands off to PermissionsActivity and finishes before
     * touching the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();

        imgFocus.setVisibility(View.GONE);
        // Without camera permission the activity hands off to PermissionsActivity and ends before
        // touching the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            startActivity(new Intent(this, PermissionsActivity.class));
            finish();
            return;
        }
        // The preview view must exist before cameraLoader.onResume, which hands the camera to its
        // GPUImage.
        initGpuImageView();

        // Reopens the saved camera rather than the last one used in this instance.
        cameraLoader.setCurrentCameraId(SharedPrefHelper.getInstance().getCameraId());

        cameraLoader.onResume();

        // The white balance buttons are built once, from the modes the camera opened here
        // supports; unsupported ones are hidden.
        if (whiteBalanceBtns.isEmpty() && cameraLoader.getSupportedWhiteBalance() != null) {
            List<String> list = cameraLoader.getSupportedWhiteBalance();

            if (list.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                whiteBalanceBtns.add(findViewById(R.id.autoModeBtn));
            } else {
                findViewById(R.id.autoModeBtn).setVisibility(View.GONE);
            }

            if (list.contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
                whiteBalanceBtns.add(findViewById(R.id.dayLightBtn));
            } else {
                findViewById(R.id.dayLightBtn).setVisibility(View.GONE);
            }

            if (list.contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)) {
                whiteBalanceBtns.add(findViewById(R.id.cloudyDayBtn));
            } else {
                findViewById(R.id.cloudyDayBtn).setVisibility(View.GONE);
            }

            if (list.contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
                whiteBalanceBtns.add(findViewById(R.id.fluorescentBtn));
            } else {
                findViewById(R.id.fluorescentBtn).setVisibility(View.GONE);
            }

            if (list.contains(Camera.Parameters.WHITE_BALANCE_TWILIGHT)) {
                whiteBalanceBtns.add(findViewById(R.id.twilightBtn));
            } else {
                findViewById(R.id.twilightBtn).setVisibility(View.GONE);
            }

            for (View cameraBtn : whiteBalanceBtns) {
                cameraBtn.setOnClickListener(whiteBalanceClick);
            }
        }

        // The filter is built after the camera, and setDefaults runs last because it needs the
        // camera and the filters.
        setFilter();
        if(myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.enable();
        }
        displayImage(false);
        FileManager.getInstance().initPhotosPaths();
        startAutoFocusTimer();
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        setDefaults();
    }

    /**
     * While autofocus is on, a jump above SENSOR_THRESHOLD on any axis requests focus. For
     * example, x going from 0.1 to 0.7 is a change of 0.6 and counts. The last reading is updated
     * on every event.
     */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (!mInitialized) {
                mLastX = x;
                mLastY = y;
                mLastZ = z;
                mInitialized = true;
            }
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);
            if (autoFocusEnabled && (deltaX > SENSOR_THRESHOLD || deltaY > SENSOR_THRESHOLD || deltaZ > SENSOR_THRESHOLD)) needFocus();
            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    };
    /**
     * A tap on the already selected mode is ignored. Otherwise this button becomes the only
     * selected one and the mode is sent to the camera. Nothing happens without an open camera.
     */
    private final View.OnClickListener whiteBalanceClick = v -> {
        if (!v.isSelected() && cameraLoader.isCameraAvailable()) {
            for (View view : whiteBalanceBtns) view.setSelected(false);
            v.setSelected(true);
            int id = v.getId();
            if (id == R.id.autoModeBtn) {
                cameraLoader.setWhiteBalanceMode(Camera.Parameters.WHITE_BALANCE_AUTO);
            } else if (id == R.id.dayLightBtn) {
                cameraLoader.setWhiteBalanceMode(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
            } else if (id == R.id.twilightBtn) {
                cameraLoader.setWhiteBalanceMode(Camera.Parameters.WHITE_BALANCE_TWILIGHT);
            } else if (id == R.id.cloudyDayBtn) {
                cameraLoader.setWhiteBalanceMode(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
            } else if (id == R.id.fluorescentBtn) {
                cameraLoader.setWhiteBalanceMode(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
            } else {
                cameraLoader.setWhiteBalanceMode(Camera.Parameters.WHITE_BALANCE_AUTO);
            }
            showInterstitial();
        }
    };
    /**
     * Mode icons bound in bindViews and turned by rotateViews.
     */
    private View icVideo;
    private View icPhoto;
    /**
     * Shows an interstitial when the application broadcasts SHOW_AD, subject to showInterstitial's
     * checks.
     */
    BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showInterstitial();
        }
    };

    /**
     * Ticks once a second after a one-second delay. Each tick counts on the Timer thread and
     * redraws the label on the UI thread.
     */
    void startTimer() {
        txtDuration.setVisibility(View.VISIBLE);
        if (durationTask != null) {
            durationTask.cancel();
        }
        // Counting starts from zero here: a tick that was running when the last recording stopped
        // can count once more after stopTimer's reset.
        videoDuration = 0;
        durationTask = new TimerTask() {
            @Override
            public void run() {
                videoDuration++;
                runOnUiThread(() -> {
                    // For example, 3725 s gives 1 h, 2 min, 5 s and shows 01:02:05, while 75 s
                    // shows 01:15.
                    long hours = videoDuration / 3600;
                    long minutes = (videoDuration - hours * 3600) / 60;
                    long seconds = videoDuration - ((hours * 3600) + (minutes * 60));
                    String strMin;
                    if (minutes < 10) strMin = String.format(Locale.US, "0%d", minutes);
                    else strMin = String.valueOf(minutes);
                    String strSec;
                    if (seconds < 10) strSec = String.format(Locale.US, "0%d", seconds);
                    else strSec = String.valueOf(seconds);
                    if (hours == 0) {
                        txtDuration.setText(String.format(Locale.US, "%s:%s", strMin, strSec));
                    } else {
                        txtDuration.setText(String.format(Locale.US, "0%d:%s:%s", hours, strMin, strSec));
                    }
                });
            }
        };
        timer.schedule(durationTask, 1000, 1000);
    }

    void stopTimer() {
        // Does nothing if no timer is running. Otherwise it resets the counter and the label.
        if (durationTask == null) return;
        videoDuration = 0;
        txtDuration.setText(R.string.timer_def_value);
        durationTask.cancel();
        durationTask = null;
    }

    /**
     * Does one step and reposts itself every REP_DELAY ms while a repeat flag is set. Holding for
     * a second gives about 40 steps: zoom up 8 or exposure up 40, before the clamps.
     */
    private class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
            }
        }
    }

    // This class handles all camera actions and requests
    private class CameraLoader {
        /**
         * Null whenever no camera is open; isCameraAvailable reads exactly this.
         */
        private Camera mCameraInstance;
        /**
         * Index passed to the camera helper. It is restored from preferences in onResume and
         * cycled by switchCamera.
         */
        private int mCurrentCameraId = 0;
        /**
         * Kept apart from the camera so that setUpCamera reapplies it each time a camera is
         * opened.
         */
        private String whiteBalanceMode = Camera.Parameters.WHITE_BALANCE_AUTO;

        /**
         * Returns null if opening fails; callers check isCameraAvailable afterwards.
         */
        private Camera getCameraInstance(final int id) {
            try {
                return mCameraHelper.openCamera(id);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Opens the camera and prefers continuous-picture focus when it is supported. It applies
         * the stored white balance, ignoring errors, and hands the camera to the preview with its
         * display orientation. Front cameras are mirrored. It returns silently when the camera
         * cannot be opened.
         */
        private void setUpCamera(final int id) {
            mCameraInstance = getCameraInstance(id);
            if (mCameraInstance == null) {
                return;
            }
            Camera.Parameters parameters = getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setWhiteBalance(whiteBalanceMode);
            try {
                mCameraInstance.setParameters(parameters);
            } catch (Exception ignored) {
            }
            int degrees = mCameraHelper.getCameraDisplayOrientation(MainActivity.this, mCurrentCameraId);
            CameraHelper.CameraInfo2 info = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, info);
            boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mGPUImageView.getGPUImage().setUpCamera(mCameraInstance, degrees, flipHorizontal, false);
        }

        /**
         * Sets continuous-picture focus if supported and clears focus areas left by touchFocus.
         */
        void changeToPhoto() {
            if (mCameraInstance != null) {
                Camera.Parameters parameters = getParameters();
                if (parameters != null) {
                    if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(null);
                    }
                    try {
                        mCameraInstance.setParameters(parameters);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        /**
         * Sets continuous-video focus if supported and clears any touch focus areas.
         */
        void changeToVideo() {
            if (mCameraInstance != null) {
                Camera.Parameters parameters = getParameters();
                if (parameters != null) {
                    if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(null);
                    }
                    try {
                        mCameraInstance.setParameters(parameters);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        int getCurrentCameraId() {
            return mCurrentCameraId;
        }

        /**
         * Returns null when the camera is closed or the call throws; callers that do not check
         * rely on their own try blocks.
         */
        Camera.Parameters getParameters() {
            if (mCameraInstance == null) {
                return null;
            }
            try {
                return mCameraInstance.getParameters();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Null when no parameters can be read.
         */
        List<String> getSupportedWhiteBalance() {
            if (getParameters() != null) {
                return getParameters().getSupportedWhiteBalance();
            }
            return null;
        }

        String getWhiteBalanceMode() {
            return whiteBalanceMode;
        }

        boolean isCameraAvailable() {
            return mCameraInstance != null;
        }

        void onPause() {
            releaseCamera();
        }

        void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Closes the current camera and reopens the same id.
         */
        void refreshCamera() {
            releaseCamera();
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Clears the preview callback before release and nulls the field, so isCameraAvailable
         * turns false.
         */
        void releaseCamera() {
            if (mCameraInstance != null) {
                mCameraInstance.setPreviewCallback(null);
                mCameraInstance.release();
                mCameraInstance = null;
            }
        }

        void setCurrentCameraId(int id) {
            mCurrentCameraId = id;
        }

        /**
         * Sets the flash mode on the current parameters; nothing happens when no parameters can be
         * read.
         */
        void setFlashMode(String flashMode) {
            Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                parameters.setFlashMode(flashMode);
                setParameters(parameters);
            }
        }

        /**
         * Errors from the camera are swallowed, including the one raised when no camera is open.
         */
        void setParameters(Camera.Parameters parameters) {
            try {
                mCameraInstance.setParameters(parameters);
            } catch (Exception ignored) {
            }
        }

        /**
         * Stores the mode first, so it is kept and reapplied on the next open even if no camera is
         * open now.
         */
        void setWhiteBalanceMode(String whiteBalanceMode) {
            this.whiteBalanceMode = whiteBalanceMode;
            Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                parameters.setWhiteBalance(whiteBalanceMode);
                setParameters(parameters);
            }
        }

        /**
         * Moves to the next camera index modulo the camera count; with two cameras, 1 goes to 0.
         * The old camera is released before the new one opens.
         */
        void switchCamera() {
            releaseCamera();
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }
    }
}
