// Stand-in for the GPUImage renderer (not served here): adds brightness (-1..1) to each channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void transform(float[] rgb) {
        for (int i = 0; i < 3; i++) rgb[i] += brightness;
    }
}
