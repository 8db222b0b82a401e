// Stand-in for the GPUImage fork's movie writer (not served here; no encoder runs on this host).
// While it records, each frame that passes through it is appended to the file as a JPEG image
// (a Motion-JPEG stream) turned by the given degrees; the picture itself passes on unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageMovieWriter extends GPUImageFilter {
    private OutputStream output;
    private int degrees;

    public synchronized void startRecording(String outputPath, int width, int height, int degrees) {
        try {
            output = new FileOutputStream(outputPath);
            this.degrees = degrees;
        } catch (IOException e) {
            output = null;
        }
    }

    public synchronized void stopRecording() {
        if (output == null) return;
        try {
            output.close();
        } catch (IOException ignored) {
        }
        output = null;
    }

    @Override
    synchronized Bitmap apply(Bitmap source) {
        if (output != null) {
            GPUImage.rotate(source, degrees, false, false).compress(Bitmap.CompressFormat.JPEG, 80, output);
        }
        return source;
    }
}
