// Stand-in for the GPUImage renderer (not served here): of the 3D transform only the x and y
// scale is used, as a scale about the picture's centre.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTransformFilter extends GPUImageFilter {
    private float scaleX = 1f;
    private float scaleY = 1f;

    public void setTransform3D(float[] transform3D) {
        scaleX = transform3D[0];
        scaleY = transform3D[5];
    }

    @Override
    Bitmap apply(Bitmap source) {
        if (scaleX == 1f && scaleY == 1f) return source;
        int width = source.getWidth();
        int height = source.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            int sy = Math.round((y - height / 2f) / scaleY + height / 2f);
            for (int x = 0; x < width; x++) {
                int sx = Math.round((x - width / 2f) / scaleX + width / 2f);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) out[y * width + x] = in[sy * width + sx];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
