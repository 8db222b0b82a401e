// Stand-in for the GPUImage renderer (not served here): multiplies each channel by 2 to the
// power of the exposure; 0 keeps the picture.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    void transform(float[] rgb) {
        float gain = (float) Math.pow(2, exposure);
        for (int i = 0; i < 3; i++) rgb[i] *= gain;
    }
}
