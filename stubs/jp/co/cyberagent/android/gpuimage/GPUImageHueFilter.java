// Stand-in for the GPUImage renderer (not served here): turns each pixel's hue by the given
// degrees, as a rotation of its chroma in YIQ space.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    void transform(float[] rgb) {
        float y = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        float in = 0.596f * rgb[0] - 0.274f * rgb[1] - 0.322f * rgb[2];
        float q = 0.211f * rgb[0] - 0.523f * rgb[1] + 0.312f * rgb[2];
        double angle = Math.toRadians(hue);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float i2 = in * cos - q * sin;
        float q2 = in * sin + q * cos;
        rgb[0] = y + 0.956f * i2 + 0.621f * q2;
        rgb[1] = y - 0.272f * i2 - 0.647f * q2;
        rgb[2] = y - 1.106f * i2 + 1.703f * q2;
    }
}
