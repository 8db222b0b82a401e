// Stand-in for the GPUImage renderer (not served here; no GL runs on this host). It holds the
// current picture: a still image, or the newest camera preview frame (its luma as grey), turned
// and mirrored as asked. The filter is applied on the CPU each time a picture arrives.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap picture;
    private Bitmap rendered;
    private Runnable onRendered;

    public GPUImage(Context context) {
    }

    void setOnRendered(Runnable onRendered) {
        this.onRendered = onRendered;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        picture = bitmap;
        requestRender();
    }

    /** Camera frames arrive through the preview callback, which also starts the preview. */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setPreviewCallback((data, cam) -> {
            Camera.Size size = cam.getParameters().getPreviewSize();
            if (size == null || data == null || data.length < size.width * size.height) return;
            int[] grey = new int[size.width * size.height];
            for (int i = 0; i < grey.length; i++) {
                int luma = data[i] & 0xff;
                grey[i] = 0xff000000 | (luma << 16) | (luma << 8) | luma;
            }
            setImage(rotate(Bitmap.createBitmap(grey, size.width, size.height, Bitmap.Config.ARGB_8888),
                    degrees, flipHorizontal, flipVertical));
        });
        camera.startPreview();
    }

    synchronized void requestRender() {
        rendered = picture == null ? null : filter.apply(picture);
        if (onRendered != null) onRendered.run();
    }

    synchronized Bitmap getRendered() {
        return rendered;
    }

    public synchronized Bitmap getBitmapWithFilterApplied() {
        return picture == null ? null : filter.apply(picture);
    }

    /** Turns a picture clockwise by a multiple of 90 degrees, after mirroring it as asked. */
    static Bitmap rotate(Bitmap source, int degrees, boolean flipHorizontal, boolean flipVertical) {
        int turns = ((degrees / 90) % 4 + 4) % 4;
        if (turns == 0 && !flipHorizontal && !flipVertical) return source;
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int outW = turns % 2 == 0 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = flipHorizontal ? w - 1 - x : x;
                int sy = flipVertical ? h - 1 - y : y;
                int tx, ty;
                switch (turns) {
                    case 1: tx = h - 1 - y; ty = x; break;
                    case 2: tx = w - 1 - x; ty = h - 1 - y; break;
                    case 3: tx = y; ty = w - 1 - x; break;
                    default: tx = x; ty = y; break;
                }
                out[ty * outW + tx] = in[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(out, outW, turns % 2 == 0 ? h : w, Bitmap.Config.ARGB_8888);
    }
}
