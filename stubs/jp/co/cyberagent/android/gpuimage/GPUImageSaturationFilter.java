// Stand-in for the GPUImage renderer (not served here): mixes each pixel with its luminance;
// 0 gives grey, 1 keeps the picture.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void transform(float[] rgb) {
        float luminance = rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f;
        for (int i = 0; i < 3; i++) rgb[i] = luminance + (rgb[i] - luminance) * saturation;
    }
}
