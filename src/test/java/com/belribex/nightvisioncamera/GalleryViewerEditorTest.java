/*
 * Drives the gallery, viewer and editor screens end to end under Robolectric with native graphics,
 * against real files written into the app's picture folder. Each test first writes JPEGs or
 * one-byte video files with chosen modification times, because those times fix the listing order.
 * It then builds a screen, idles the main looper and checks views, started intents and the files
 * left on disk. The helpers chain the editor's flows: crop passes the crop screen's result back by
 * hand, and save polls until the background save finishes the editor. FileManager.getInstance() is
 * shared between the screens and the asserts, so the tests that open the viewer or editor directly
 * call initPhotosPaths first.
 */
package com.belribex.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belribex.nightvisioncamera.databinding.ItemGalleryBinding;
import com.belribex.nightvisioncamera.utils.FileManager;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** The gallery lists the saved files, the viewer shows, shares, edits and deletes them, the editor adjusts, crops and saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewerEditorTest {
    /**
     * This is the fill of every test photo. The recreation test checks that the adjusted centre
     * pixel differs from it.
     */
    private static final int RED = Color.rgb(200, 60, 60);
    /**
     * This is set afresh in each setUp. Every photo and video helper writes here, and the tests
     * expect FileManager to list exactly the media in it.
     */
    private File folder;

    @Before
    public void setUp() {
        // true also grants the camera permission. The call clears FileProvider's root cache, which
        // must happen before any share Uri is built against this test's storage.
        TestDevice.setUp(true);
        folder = TestDevice.mediaFolder();
        // The helpers write straight into this folder, and FileOutputStream fails when the parent
        // folder is missing.
        folder.mkdirs();
        // A device has a Download folder; the editor's crop writes there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    /** A 40x20 red JPEG, modified at the given time. */
    private File photo(String name, long time) throws IOException {
        File file = new File(folder, name);
        // The photo is 40x20 so that a crop shows up as a size change. After the crop screen's
        // Done, the tests expect 20x20, the shorter side on both axes.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG colour drift small, so the colour asserts can use
            // tolerances of a few units.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The modification time, not the name, sets the listing position, because FileManager
        // lists oldest first.
        file.setLastModified(time);
        return file;
    }

    private File video(String name, long time, String millis) throws IOException {
        File file = new File(folder, name);
        // The file holds only one byte of content. The duration comes from the metadata registered
        // below under the file's absolute path, so millis is a decimal string of milliseconds.
        Files.write(file.toPath(), new byte[]{0});
        file.setLastModified(time);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        return file;
    }

    private static void idle() {
        // Runs every task posted to the main looper, so that work the screens post lands before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditActivity editor(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the editor's views are
        // ready when this returns.
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** Taps crop, then Done on the crop screen, and hands its result back to the editor. */
    private static void crop(EditActivity editor) {
        editor.findViewById(R.id.btnCrop).performClick();
        // This takes the request the editor started for a result. Its intent builds the crop
        // screen and is later matched when the result is returned.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        // The code takes the first child of the content root, and then that view's first child, to
        // be the Done control. This depends on the crop library's layout order.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        // Robolectric does not pass results between activities on its own, so the crop screen's
        // result code and intent go to the editor by hand.
        shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Taps save and waits for the background save to finish the editor. */
    private static void save(EditActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btnSave).performClick();
        // This polls up to 500 times at 20 ms, about 10 seconds. It idles the looper each time so
        // that anything the save posts back to the main thread can run and finish the editor.
        for (int i = 0; i < 500 && !editor.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(editor.isFinishing());
        // The viewer test feeds this same RESULT_OK back to the viewer.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** The editor's picture with its filters applied. */
    private static Bitmap picture(EditActivity editor) {
        // The first child of layRoot is taken to be the GPUImage view. getBitmapWithFilterApplied
        // renders its current source through the filters set on it.
        View image = ((ViewGroup) editor.findViewById(R.id.layRoot)).getChildAt(0);
        return ((jp.co.cyberagent.android.gpuimage.GPUImageView) image).getGPUImage().getBitmapWithFilterApplied();
    }

    private static int centre(Bitmap bitmap) {
        // Integer halving picks the middle pixel, for example (20, 10) for 40x20 and (10, 10) for
        // 20x20.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether this process still holds the file open (Linux lists a process's open files). */
    private static boolean heldOpen(File file) throws IOException {
        // Each entry in /proc/self/fd links to something this process holds open. isSameFile
        // follows the link and compares it with the file, so a stream the save left open would be
        // found. This works on Linux only.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            return open.anyMatch(fd -> {
                try {
                    return Files.isSameFile(fd, file.toPath());
                } catch (IOException e) {
                    // Some descriptors, such as pipes or sockets, resolve to no file. They count
                    // as no match instead of failing the whole scan.
                    return false;
                }
            });
        }
    }

    /** A media store that takes each row, as a device's does. */
    private static void acceptMediaRows() {
        // The provider is registered under the "media" authority. insert hands back the Uri it was
        // given, query returns null, and delete and update report zero rows.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return uri; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    @Test
    public void galleryShowsPhotosAndVideoLengthsOpensTheViewerAndRescansOnResume() throws IOException {
        // The times put the photo first and the video second. That is why the gallery's children 0
        // and 1 are bound as photo and video below.
        photo("a.jpg", 1_000_000);
        video("b.mp4", 2_000_000, "605000");
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ItemGalleryBinding photo = ItemGalleryBinding.bind(list.getChildAt(0));
        ItemGalleryBinding video = ItemGalleryBinding.bind(list.getChildAt(1));
        assertEquals(View.GONE, photo.iconVideo.getVisibility());
        assertEquals(View.VISIBLE, video.iconVideo.getVisibility());
        // 605000 ms is 605 s, which is 10 minutes and 5 seconds, shown as 10:05.
        assertEquals("10:05", video.txtLength.getText().toString());

        video.getRoot().performClick();
        Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped item's index, 1, goes to the viewer as the "pos" extra.
        assertEquals(1, viewer.getIntExtra("pos", -1));

        // A photo taken while the gallery was hidden shows when it comes back.
        photo("c.jpg", 3_000_000);
        // The full pause-to-resume cycle makes the gallery's resume run again. c.jpg has the
        // newest time, so it should be added as a third child.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void viewerPagesSharesShowsTheEditedPhotoAndFinishesWhenAllAreDeleted() throws Exception {
        File a = photo("a.jpg", 1_000_000);
        photo("b.jpg", 2_000_000);
        // This loads the list the viewer pages through. By time, a.jpg is index 0 and b.jpg is
        // index 1, so pos 1 opens on b.jpg.
        FileManager.getInstance().initPhotosPaths();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        idle();
        TextView title = viewer.findViewById(R.id.txtTitle);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals("b.jpg", title.getText().toString());
        // The title follows the current page, so paging to 0 must retitle the screen.
        pager.setCurrentItem(0);
        assertEquals("a.jpg", title.getText().toString());

        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through the app's FileProvider authority. Reading the Uri back to the same
        // byte count as a.jpg shows that it maps to the real file.
        assertEquals("com.belribex.nightvisioncamera.provider", stream.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertEquals(a.length(), in.readAllBytes().length);
        }

        viewer.findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit request names the page now shown, 0, not the page the viewer opened on.
        assertEquals(0, edit.intent.getIntExtra("pos", -1));
        EditActivity editor = editor(edit.intent);
        save(editor);
        // This hands the editor's RESULT_OK to the viewer. The saved copy is the newest file, so
        // after the rescan it is index 2 and the pager moves to it.
        shadowOf(viewer).receiveResult(edit.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, pager.getCurrentItem());
        File edited = new File(FileManager.getInstance().getPath(2));
        assertEquals(edited.getName(), title.getText().toString());
        assertEquals(folder, edited.getParentFile());

        // The deletes walk back down. The edited copy goes first and the pager lands on b.jpg. The
        // next delete leaves a.jpg with the viewer still open.
        viewer.findViewById(R.id.btnDelete).performClick();
        idle();
        assertFalse(edited.exists());
        assertEquals("b.jpg", title.getText().toString());
        viewer.findViewById(R.id.btnDelete).performClick();
        idle();
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.btnDelete).performClick();
        // No idle runs before this check, so deleting the last file finishes the viewer at once.
        // The folder is then empty.
        assertTrue(viewer.isFinishing());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void editorSeekBarDrivesTheSelectedControlAndSavesTheCroppedAdjustedPhotoAsANewFile() throws Exception {
        File source = photo("a.jpg", 1_000_000);
        FileManager.getInstance().initPhotosPaths();
        EditActivity editor = editor(new Intent().putExtra("pos", 0));
        SeekBar seekBar = editor.findViewById(R.id.seekBar);
        // Brightness is the control selected when the editor opens.
        assertTrue(editor.findViewById(R.id.btnBrightness).isSelected());
        seekBar.setProgress(75);
        editor.findViewById(R.id.btnContrast).performClick();
        assertEquals(25, seekBar.getProgress());
        seekBar.setProgress(100);
        // Each control keeps its own progress. Contrast opened at 25, and after it was set to 100,
        // refresh puts it back to 25. Brightness still shows 75 afterwards, so refresh touched
        // only the selected control.
        editor.findViewById(R.id.btnRefresh).performClick();
        assertEquals(25, seekBar.getProgress());
        seekBar.setProgress(50);
        editor.findViewById(R.id.btnBrightness).performClick();
        assertEquals(75, seekBar.getProgress());

        crop(editor);
        // The provider is registered just before the save so that the save's media-store insert
        // has somewhere to go. Exactly one insert is expected.
        acceptMediaRows();
        save(editor);
        // The edit is saved as a new file. The source stays, the count becomes 2, and the copy is
        // index 1 as the newest file.
        assertTrue(source.exists());
        assertEquals(2, FileManager.getInstance().getFilesCount());
        // The saved file must be closed by the time the editor has finished.
        assertFalse(heldOpen(new File(FileManager.getInstance().getPath(1))));
        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
        Bitmap saved = BitmapFactory.decodeFile(FileManager.getInstance().getPath(1));
        // The 40x20 photo was cropped to a square of its shorter side.
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // (200, 60, 60) with brightness +0.5, then contrast x2.
        int pixel = centre(saved);
        // Traced with GPUImage's brightness add and contrast (c - 0.5) * k + 0.5. Red 200/255 =
        // 0.78 becomes 1.28 after brightness, then 2.07, which clamps to 255. Green and blue
        // 60/255 = 0.24 become 0.74, then 0.97, which is about 247.
        assertEquals(255, Color.red(pixel), 4);
        assertEquals(247, Color.green(pixel), 6);
        assertEquals(247, Color.blue(pixel), 6);
    }

    @Test
    public void editorKeepsAdjustmentsSelectionAndCroppedSourceOnRecreation() throws Exception {
        photo("a.jpg", 1_000_000);
        FileManager.getInstance().initPhotosPaths();
        ActivityController<EditActivity> controller =
                Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("pos", 0)).setup();
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
        // Brightness is left at 70 and hue at 50. Recreation must therefore bring back two
        // separate values as well as the hue selection.
        seekBar.setProgress(70);
        controller.get().findViewById(R.id.btnHue).performClick();
        seekBar.setProgress(50);
        crop(controller.get());
        // The centre of the cropped, filtered picture is kept so the test can check that
        // recreation rebuilds the same image.
        int adjusted = centre(picture(controller.get()));
        assertNotEquals(RED, adjusted);

        // recreate destroys and rebuilds the activity. Everything checked after it must come from
        // saved instance state or from files on disk.
        controller.recreate();
        EditActivity editor = controller.get();
        seekBar = editor.findViewById(R.id.seekBar);
        assertTrue(editor.findViewById(R.id.btnHue).isSelected());
        assertEquals(50, seekBar.getProgress());
        Bitmap picture = picture(editor);
        assertEquals(20, picture.getWidth());
        assertEquals(20, picture.getHeight());
        assertEquals(adjusted, centre(picture));
        editor.findViewById(R.id.btnBrightness).performClick();
        assertEquals(70, seekBar.getProgress());

        // The cropped source is gone by the next recreation: the editor opens without a picture.
        for (File file : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles()) file.delete();
        controller.recreate();
        // The editor still opens, with its default selection, instead of failing on the missing
        // source.
        assertTrue(controller.get().findViewById(R.id.btnBrightness).isSelected());
    }

    @Test
    public void editorSaysSoWhenThePhotoCannotBeWritten() throws Exception {
        photo("a.jpg", 1_000_000);
        FileManager.getInstance().initPhotosPaths();
        EditActivity editor = editor(new Intent().putExtra("pos", 0));
        // A file stands where the picture folder should be.
        for (File file : folder.listFiles()) file.delete();
        folder.delete();
        // A plain file at the folder's path makes it impossible to create the folder or write into
        // it, so the save takes its error path.
        Files.write(folder.toPath(), new byte[]{0});
        editor.findViewById(R.id.btnSave).performClick();
        View progress = editor.findViewById(R.id.layProgress);
        // This waits up to about 10 seconds for the progress overlay to hide, which marks the end
        // of the save whether it worked or not.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        // On failure the editor stays open so the save can be tried again.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void fileManagerListsOnlyMediaOldestFirstAndDeletesFromStorage() throws IOException {
        // Names and times run against each other. By name the order would be a, b, c, but c.jpg is
        // oldest, so the expected order shows the list is sorted by modification time.
        File oldest = photo("c.jpg", 1_000_000);
        File middle = photo("a.jpg", 2_000_000);
        File newest = video("b.mp4", 3_000_000, "1000");
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{0});
        // A text file and a folder named .jpg must both be skipped, which leaves a count of 3.
        new File(folder, "dir.jpg").mkdir();
        FileManager files = FileManager.getInstance();
        files.initPhotosPaths();
        assertEquals(3, files.getFilesCount());
        assertEquals(oldest.getAbsolutePath(), files.getPath(0));
        assertEquals(middle.getAbsolutePath(), files.getPath(1));
        assertEquals(newest.getAbsolutePath(), files.getPath(2));
        assertTrue(files.isVideo(2));
        assertEquals("file://" + middle.getAbsolutePath(), files.getLastPhotoUri());

        files.deleteFile(1);
        assertFalse(middle.exists());
        assertEquals(2, files.getFilesCount());
        assertEquals(newest.getAbsolutePath(), files.getPath(1));
        // After a.jpg is deleted, the video moves from index 2 to 1 and the newest remaining photo
        // is c.jpg.
        assertEquals("file://" + oldest.getAbsolutePath(), files.getLastPhotoUri());
    }
}
