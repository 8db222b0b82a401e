// Stand-in for the GPUImage renderer's view (not served here; no GL runs on this host): a plain
// view that draws its GPUImage's current picture with the filter applied, scaled to fill it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageView extends View {
    private final GPUImage gpuImage;
    private final Rect bounds = new Rect();

    public GPUImageView(Context context) {
        super(context);
        gpuImage = new GPUImage(context);
        gpuImage.setOnRendered(this::postInvalidate);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void requestRender() {
        gpuImage.requestRender();
    }

    public void onPause() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = gpuImage.getRendered();
        if (bitmap == null) return;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, bounds, null);
    }

    /**
     * Writes the filtered picture, turned by rotation degrees, as a JPEG to Pictures/folderName/
     * fileName off the main thread; the listener gets the file on the main thread. Without a
     * picture nothing is written and the listener is not called.
     */
    public void saveToPictures(String folderName, String fileName, int rotation, OnPictureSavedListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
            if (bitmap == null) return;
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                GPUImage.rotate(bitmap, rotation, false, false).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return;
            }
            if (listener != null) main.post(() -> listener.onPictureSaved(file));
        }).start();
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(File file);
    }
}
