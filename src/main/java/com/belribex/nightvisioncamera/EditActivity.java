/*
 * Lets the user edit one stored photo with brightness, contrast, saturation and hue filters driven
 * by a single seek bar, crop it with UCrop, and save the filtered result as a JPEG under the
 * public Pictures folder. onCreate reads the position extra and any saved state, measures the
 * screen, builds one filter group, decodes the image into a GPUImageView sized to the screen, then
 * restores which filter is selected. Whichever of the four filter buttons is selected decides
 * which adjuster and progress field the seek bar changes; those progress fields, the selected
 * button and the image URI survive activity recreation. Saving renders the filtered bitmap on a
 * background task, writes it, then on the main thread registers the file with the gallery and
 * closes the screen.
 */
package com.belribex.nightvisioncamera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belribex.nightvisioncamera.utils.FileManager;
import com.belribex.nightvisioncamera.utils.GPUImageFilterTools;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditActivity extends AppCompatActivity  {
    /**
     * Starts as a FileProvider URI for the file at position and is replaced by the crop output
     * after a successful crop; it is saved in instance state so a crop survives recreation.
     */
    private Uri sourceUri;

    /**
     * Each adjuster wraps one filter inside mFilter, so adjusting it changes what the GPUImageView
     * renders.
     */
    private GPUImageFilterTools.FilterAdjuster brightnessFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster contrastFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster saturationFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster hueFilterAdjuster;

    /**
     * These defaults equal the resetValue each filter button sets (50, 25, 50, 0), so the refresh
     * button returns a filter to its starting value.
     */
    private int brightnessProgress = 50;
    private int contrastProgress = 25;
    private int saturationProgress = 50;
    private int hueProgress = 0;
    /**
     * 0 is brightness, 1 contrast, 2 saturation and 3 hue, matching the switch in
     * applySavedInstanceState.
     */
    private int selectedButtonTag = 0;
    private TextView btnBrightness;
    private TextView btnContrast;
    private TextView btnSaturation;
    private TextView btnHue;
    private TextView btnCrop;
    /**
     * Null until the first image decodes; setBitmap replaces it with a new view each time.
     */
    private GPUImageView img;
    private Bitmap originalBitmap;
    private GPUImageFilterGroup mFilter;
    /**
     * Index passed to FileManager to find the photo file, taken from the "pos" extra.
     */
    private int position;

    private SeekBar seekBar;
    private RelativeLayout layRoot;

    private int screenWidth;
    private int screenHeight;

    /**
     * Value the refresh button puts on the seek bar; each filter button sets it to that filter's
     * default.
     */
    private int resetValue;

    private View layProgress;

    /**
     * Inserts the given column values into MediaStore, ignoring any failure, then asks the media
     * scanner to index the file; the scan callback does nothing.
     */
    private void addToGallery(File file, ContentValues values) {
        // Add the captured photo(s) to the gallery programmatically
        try {
            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
            );
        } catch (Exception ex) {
        }
        // The scan runs whether or not the insert succeeded.
        MediaScannerConnection.scanFile(EditActivity.this, new String[]{file.getAbsolutePath()}, null,
                (path, uri) -> {
                });
    }

    private void bindViews(){
        btnBrightness    = findViewById(R.id.btnBrightness);
        btnContrast      = findViewById(R.id.btnContrast);
        btnSaturation    = findViewById(R.id.btnSaturation);
        btnHue           = findViewById(R.id.btnHue);
        btnCrop          = findViewById(R.id.btnCrop);
        seekBar          = findViewById(R.id.seekBar);
        layRoot          = findViewById(R.id.layRoot);
        layProgress      = findViewById(R.id.layProgress);
    }

    /**
     * Must run before setupListeners, which only builds a URI from position when sourceUri is
     * still null.
     */
    private void checkSavedInstanceState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            brightnessProgress = savedInstanceState.getInt("brightnessProgress", brightnessProgress);
            contrastProgress = savedInstanceState.getInt("contrastProgress", contrastProgress);
            saturationProgress = savedInstanceState.getInt("saturationProgress", saturationProgress);
            hueProgress = savedInstanceState.getInt("hueProgress", hueProgress);
            selectedButtonTag = savedInstanceState.getInt("selectedButtonTag", selectedButtonTag);
            // Stays null when no URI was saved, so the image at position is loaded instead.
            sourceUri = savedInstanceState.getParcelable("sourceUri");
        }
    }

    /**
     * try-with-resources closes the stream; a failed open surfaces as IOException, while data
     * BitmapFactory cannot decode gives null, which setBitmap ignores.
     */
    private Bitmap decodeUri(Uri selectedImage) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in, null, null);
        }
    }

    private void getIntentData(Intent intent){
        // Falls back to index 0 when the intent carries no extras.
        position = 0;
        if(intent != null && intent.getExtras() != null){
            position = intent.getIntExtra("pos",0);
        }
    }

    /**
     * Example: on a 1080x1920 portrait screen a 4000x3000 bitmap gets width 1080, height 1080 ×
     * 0.75 = 810, and startY (1920 − 810) / 2 = 555; on a 1920x1080 landscape screen a 3000x4000
     * bitmap gets height 1080, width 810 and startX 555.
     */
    private void setBitmap(Bitmap bitmap){
        if (bitmap == null) return;

        float bitmapHeightPerWidth = bitmap.getHeight() / (float) bitmap.getWidth();
        float bitmapWidthPerHeight = bitmap.getWidth() / (float) bitmap.getHeight();

        int shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        float newHeight = 0;
        float newWidth = 0;
        float startX = 0;
        float startY = 0;

        // Fit the image to the shorter screen side and center it along the longer one
        if (screenWidth > screenHeight) {
            newHeight = shortSide;
            newWidth = newHeight * bitmapWidthPerHeight;
            startX = (screenWidth - newWidth) / 2;
            // When the scaled image is wider than the screen, the offset is clamped so it starts
            // at the left edge instead of off-screen.
            if (startX < 0 ) startX =0;
        } else {
            newWidth = shortSide;
            newHeight = newWidth * bitmapHeightPerWidth;
            startY = (screenHeight - newHeight) / 2;
            if (startY < 0 ) startY =0;
        }

        // Removing the previous view keeps a single GPUImageView after a crop reloads the image.
        if (img != null) {
            layRoot.removeView(img);
        }

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)newWidth, (int)newHeight);
        img = new GPUImageView(this);
        // Index 0 puts the image below the layout's other children, so the controls draw on top of
        // it.
        layRoot.addView(img, 0, p);
        img.setX(startX);
        img.setY(startY);

        img.setImage(bitmap);
        // The same filter group is reused, so current adjustments carry over to a cropped image.
        img.setFilter(mFilter);
    }

    /**
     * The group applies its filters in list order: brightness, then contrast, saturation and hue;
     * contrast starts at 1.0 and hue at 0.
     */
    private void setupFilters(){
        GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.0f);
        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
        GPUImageHueFilter hueFilter = new GPUImageHueFilter(0);
        brightnessFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(brightnessFilter);
        contrastFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(contrastFilter);
        saturationFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(saturationFilter);
        hueFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(hueFilter);

        LinkedList<GPUImageFilter> filters = new LinkedList<>();
        filters.add(brightnessFilter);
        filters.add(contrastFilter);
        filters.add(saturationFilter);
        filters.add(hueFilter);
        mFilter = new GPUImageFilterGroup(filters);
    }

    /**
     * Only the selected filter's adjuster and progress field change; if no button is selected, the
     * view is just re-rendered. This listener is registered last in onCreate, so the setProgress
     * calls made while restoring state do not reach it.
     */
    private void setupSeekBarChangeListener(){
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (btnBrightness.isSelected()){
                    brightnessFilterAdjuster.adjust(progress);
                    brightnessProgress = progress;
                }
                else if (btnContrast.isSelected()){
                    contrastFilterAdjuster.adjust(progress);
                    contrastProgress = progress;
                }
                else if (btnSaturation.isSelected()){
                    saturationFilterAdjuster.adjust(progress);
                    saturationProgress = progress;
                }
                else if (btnHue.isSelected()){
                    hueFilterAdjuster.adjust(progress);
                    hueProgress = progress;
                }
                // requestRender makes the GPUImageView redraw with the new filter parameters.
                if (img != null) {
                    img.requestRender();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    /**
     * performClick runs the button's handler, which sets the selection, resetValue and seek bar
     * position. Because the seek bar listener is not registered yet, all four adjusters are
     * applied here directly from the restored values. Without saved state, brightness is selected.
     */
    private void applySavedInstanceState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            switch (selectedButtonTag){
                case 0: btnBrightness.performClick(); break;
                case 1: btnContrast.performClick(); break;
                case 2: btnSaturation.performClick(); break;
                case 3: btnHue.performClick(); break;
            }

            brightnessFilterAdjuster.adjust(brightnessProgress);
            contrastFilterAdjuster.adjust(contrastProgress);
            saturationFilterAdjuster.adjust(saturationProgress);
            hueFilterAdjuster.adjust(hueProgress);
            if (img != null) {
                img.requestRender();
            }
        }
        else btnBrightness.performClick();
    }

    /**
     * Besides wiring the buttons, this decodes the source image and calls setBitmap, so screen
     * size and mFilter must already be set.
     */
    private void setupListeners(){
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            onBackPressed();
        });

        findViewById(R.id.btnSave).setOnClickListener(v -> {
            // The file name comes from local time to the second; the US locale keeps the digits
            // ASCII.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String fileName = timeStamp+".jpg";
            // Rotation 0 skips the rotation step in SaveTask; the callback runs on the main thread
            // after the JPEG is written.
            saveToPictures(getString(R.string.folder_name), fileName, 0, path ->{
                FileManager.getInstance().addPhoto(path);

                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                    values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name));
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    // The bucket id is the hash of the lowercased path string, and the display
                    // name is the lowercased file name.
                    values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.toString().toLowerCase(Locale.US).hashCode());
                    values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, path.getName().toLowerCase(Locale.US));
                    values.put(MediaStore.Images.ImageColumns.DATA, path.getAbsolutePath());
                    addToGallery(path, values);
                } catch (final Exception e) {
                }

                // onBackPressed broadcasts SHOW_AD and then finishes the activity with this
                // result.
                setResult(RESULT_OK);
                onBackPressed();
            });
        });

        findViewById(R.id.btnRefresh).setOnClickListener(v -> {
            // setProgress fires the seek bar listener, which applies the reset value to the
            // selected filter.
            seekBar.setProgress(resetValue);
        });

        try {
            // A restored or cropped URI takes priority over the stored file at position.
            if (sourceUri==null)
                sourceUri = FileProvider.getUriForFile(this, "com.belribex.nightvisioncamera.provider", new File(FileManager.getInstance().getPath(position)));
            originalBitmap = decodeUri(sourceUri);
            setBitmap(originalBitmap);
       }
        catch (IOException ex) {
        }

        // The four filter handlers keep exactly one button selected, and each moves the seek bar
        // to that filter's stored progress.
        btnBrightness.setOnClickListener(v -> {
            btnBrightness.setSelected(true);
            btnContrast.setSelected(false);
            btnSaturation.setSelected(false);
            btnHue.setSelected(false);

            resetValue = 50;
            seekBar.setProgress(brightnessProgress);
            selectedButtonTag = 0;
        });

        btnContrast.setOnClickListener(v -> {
            btnBrightness.setSelected(false);
            btnContrast.setSelected(true);
            btnSaturation.setSelected(false);
            btnHue.setSelected(false);

            resetValue = 25;
            seekBar.setProgress(contrastProgress);
            selectedButtonTag = 1;
        });

        btnSaturation.setOnClickListener(v -> {
            btnBrightness.setSelected(false);
            btnContrast.setSelected(false);
            btnSaturation.setSelected(true);
            btnHue.setSelected(false);

            resetValue = 50;
            seekBar.setProgress(saturationProgress);
            selectedButtonTag = 2;
        });

        btnHue.setOnClickListener(v -> {
            btnBrightness.setSelected(false);
            btnContrast.setSelected(false);
            btnSaturation.setSelected(false);
            btnHue.setSelected(true);

            resetValue = 0;
            seekBar.setProgress(hueProgress);
            selectedButtonTag = 3;
        });

        // On Android R and newer the crop output gets a time-based name in Downloads; on older
        // versions it uses one fixed name in the external storage root, so each crop reuses that
        // file. The result returns through onActivityResult with UCrop.REQUEST_CROP.
        btnCrop.setOnClickListener(v -> {
            Uri destinationUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String destinationFileName =  String.valueOf(System.currentTimeMillis());
                File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), destinationFileName + "tmp00_avatar.jpg");
                destinationUri = Uri.fromFile(destinationFile);
            } else {
                destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp00_avatar.jpg"));
            }

            UCrop.Options options = new UCrop.Options();
            options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.app_dark_color));
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.app_dark_color));

            UCrop.of(sourceUri, destinationUri)
                    .withOptions(options)
                    .start(EditActivity.this);

        });
    }

    /**
     * Pixel size of the default display, read once in onCreate and used by setBitmap.
     */
    public void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result){
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful UCrop result is handled; sourceUri changes only after the cropped
        // image decodes, so a failure keeps the previous image and URI.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(result);
            try {
                originalBitmap = decodeUri(resultUri);
                setBitmap(originalBitmap);
                sourceUri = resultUri;
            }
            catch (IOException ex) {
            }
        }
    }

    @Override
    public void onBackPressed(){
        // SHOW_AD is broadcast on every back press, including the one that follows a save.
        LocalBroadcastManager.getInstance(EditActivity.this).sendBroadcast(new Intent(NVApplication.SHOW_AD));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        // The order of these calls matters. Saved state is read before the listeners are set up,
        // so a restored sourceUri (for example, a cropped image) is not replaced by the file at
        // position. Screen size and the filter group must both exist before setupListeners,
        // because that method decodes the image and calls setBitmap, which uses screenWidth,
        // screenHeight and mFilter.
        getIntentData(getIntent());
        checkSavedInstanceState(savedInstanceState);
        initScreenSize();
        bindViews();
        setupFilters();
        setupListeners();
        applySavedInstanceState(savedInstanceState);
        setupSeekBarChangeListener();

        // SHOW_AD is also broadcast each time the screen is created.
        LocalBroadcastManager.getInstance(EditActivity.this).sendBroadcast(new Intent(NVApplication.SHOW_AD));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("brightnessProgress", brightnessProgress);
        outState.putInt("contrastProgress", contrastProgress);
        outState.putInt("saturationProgress", saturationProgress);
        outState.putInt("hueProgress", hueProgress);
        outState.putInt("selectedButtonTag", selectedButtonTag);

        // sourceUri is written only when set, which matches the null check in setupListeners.
        if (sourceUri!=null)
            outState.putParcelable("sourceUri", sourceUri);
        super.onSaveInstanceState(outState);
    }


    /**
     * Shows the progress overlay; SaveTask hides it in onPostExecute whether or not the save
     * succeeded.
     */
    public void saveToPictures(String folderName, String fileName, int rotation, GPUImageView.OnPictureSavedListener listener) {
        layProgress.setVisibility(View.VISIBLE);
        new SaveTask(folderName, fileName, rotation, listener).execute();
    }

    /**
     * The Handler is created in the constructor on the calling thread, which is the main thread
     * when the save button starts the task, so the listener and error toast run there.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private final int mRotation;
        private final String mFileName;
        private final String mFolderName;
        private final GPUImageView.OnPictureSavedListener mListener;
        private final Handler mHandler;

        public SaveTask(final String folderName,final String fileName,final int imageWidth,final int imageHeight,final int rotation,final GPUImageView.OnPictureSavedListener listener) {
            mFolderName = folderName;
            mFileName = fileName;
            mRotation = rotation;
            mListener = listener;
            mHandler = new Handler();
        }

        public SaveTask(final String folderName,final String fileName,final int rotation,final GPUImageView.OnPictureSavedListener listener) {
            // Passes 0 for both image sizes.
            this(folderName, fileName, 0, 0, rotation, listener);
        }

        /**
         * A file that cannot be written throws, and doInBackground tells the user.
         */
        private void saveImage(final String folderName, final String fileName, final Bitmap image) throws IOException {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file goes to Pictures/folderName/fileName; mkdirs creates the folder if it does
            // not exist.
            File file = new File(path, folderName +"/"+fileName);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (mListener != null) {
                // Notify image saved
                mHandler.post(() -> {
                    mListener.onPictureSaved(file);
                });
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Save image
                Bitmap bitmap = img.getGPUImage().getBitmapWithFilterApplied();
                if (mRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(mRotation);
                    // Rotates the whole bitmap around its origin into a new bitmap, with filtering
                    // enabled.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                saveImage(mFolderName, mFileName, bitmap);
            } catch (Exception e) {
                // On any failure only a toast is shown; the listener never runs, so the activity
                // stays open.
                mHandler.post(() -> Toast.makeText(EditActivity.this, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, success or failure.
            layProgress.setVisibility(View.GONE);
        }
    }
}
